package com.cymefen.lib.utility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

/**
 * File manipulation static methods, abstracting SAMBA support
 * and the like.
 */
public class BriFiles {
    /**
     * statics for SAMBA networking
     */
    private static String _domain = "corp.example";
    /**
     * Empty until set. Every SMB call reads the current domain, user and password at call time.
     */
    private static String _user = "";
    private static String _password = "";

    /**
     * @return windows domain name string
     */
    public static String getWindowsDomain() {
        return _domain;
    }

    /**
     * @param value windows domain name string
     */
    public static void setWindowsDomain(String value ) {
        _domain = value;
    }

    /**
     * @return windows username
     */
    public static String getWindowsUser() {
        return _user;
    }

    /**
     * @param value windows username
     */
    public static void setWindowsUser(String value ) {
        _user = value;
    }

    /**
     * @return windows password
     */
    public static String getWindowsPassword() {
        return _password;
    }

    /**
     * @param value windows password
     */
    public static void setWindowsPassword(String value ) {
        _password = value;
    }

    /**
     * @param path path to file on non-windows system that may be a windows path
     * @return "SMBified" path
     */
    private static String makeSmbPath(String path ) {
        String retval = path;
        retval = retval.replace("\\", "/");
        if( !(retval.toLowerCase().startsWith("smb://")) ) {
            // it begins with only two slashes
            if(retval.startsWith("//")){
                retval = "smb:" + retval;
            } else {
                retval = "smb://" + retval;
            }
        }
        return retval;
    }
    /**
     *
     * @param pathname file or folder pathname to check for existence.
     * @return success
     */
    public static boolean exists(String pathname ) {
        // Tries the local file system first. On non-Windows hosts every local miss is retried as
        // an SMB path with NTLM credentials, and any SMB error counts as absent.
        File testfile = new File(pathname);
        boolean exists = testfile.exists();
        if( exists == false && Host.isWindows() == false ) {
            try {
                pathname = makeSmbPath(pathname);
                NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(_domain, _user, _password);
                SmbFile smbtestfile = new SmbFile(pathname, auth);
                exists = smbtestfile.exists();
            } catch( Exception e ){
                exists = false;
            }
        }
        return exists;
    }

    /**
     * @param pathname file or folder pathname to check for exists and readability
     * @return success
     */
    public static boolean isReadable(String pathname ) {
        // Same two-step lookup as exists, but the file must also be readable.
        File testfile = new File(pathname);
        boolean readable  = testfile.exists() && testfile.canRead();
        if( readable == false && Host.isWindows() == false ) {
            try {
                pathname = makeSmbPath(pathname);
                NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(_domain, _user, _password);
                SmbFile smbtestfile = new SmbFile(pathname, auth);
                readable = smbtestfile.exists() && smbtestfile.canRead();
            } catch( Exception e ){
                readable = false;
            }
        }
        return readable;
    }

    /**
     * @param pathname pathname to check existance, or if a non-existant file, writability of parent.
     * @return success
     */
    public static boolean isWritable(String pathname ) {
        // True when the file is writable or, failing that, its parent folder is writable, so a new
        // file can be created there.
        boolean writable = false;
        File testfile = new File(pathname);
        File parentfile = testfile.getAbsoluteFile().getParentFile();
        if ( testfile.exists() && testfile.canWrite() ) {
            writable = true;
        } else if ( parentfile != null && parentfile.exists() && parentfile.canWrite() ) {
            writable = true;
        }
        if( writable == false && Host.isWindows() == false ) {
            try {
                NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(_domain, _user, _password);
                SmbFile smbtestfile = new SmbFile(makeSmbPath(pathname), auth);
                if( smbtestfile.exists() && smbtestfile.canWrite() ) {
                    writable = true;
                } else {
                    // no such file, look at parent
                    smbtestfile = new SmbFile(smbtestfile.getParent(), auth);
                    if( smbtestfile.exists() && smbtestfile.canWrite() ) {
                        writable = true;
                    }
                }
            } catch( Exception e ){
                writable = false;
            }
        }
        return writable;
    }

    /**
     * @param pathname pathname pathToFile to save text to
     * @param contents text to save to pathToFile
     * @param anonymously anonymous flag
     * @throws Exception throws on error
     */
    public static void putText(String pathname, String contents, boolean anonymously ) throws Exception {
        // Credentials are nulled for the duration of the inner call and put back after it returns.
        if( anonymously ) {
            String domain = _domain;
            String user = _user;
            String pass = _password;
            _password=_user=_domain=null;
            try {
                putText( pathname,  contents);
            } finally {
                _domain = domain;
                _user = user;
                _password = pass;
            }
        } else {
            putText(pathname, contents);
        }
    }

    /**
     * @param pathname pathname pathToFile to save text to
     * @param contents text to save to pathToFile
     * @throws Exception throws on error
     */
    public static void putText(String pathname, String contents ) throws Exception {
        // Throws IOException when isWritable fails. On non-Windows hosts only paths starting with
        // // or \\ go over SMB. The text is encoded with the platform default charset.
        if( isWritable(pathname) ) {
            try {
                if (Host.isWindows() == false && (pathname.startsWith("//") || pathname.startsWith("\\\\"))) {
                    pathname = makeSmbPath(pathname);
                    // NTLM authentication
                    NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(_domain, _user, _password);
                    SmbFile smbFile = new SmbFile(pathname, auth);
                    SmbFileOutputStream smbfos = new SmbFileOutputStream(smbFile);
                    try {
                        smbfos.write(contents.getBytes());
                    } finally {
                        smbfos.close();
                    }
                } else {
                    // Creates the file, or truncates an existing one before writing.
                    Files.write(Paths.get(pathname), contents.getBytes());
                }
            } catch (Exception e ){
                throw e;
            }
        } else {
            throw new IOException("Can't write to "+pathname);
        }
    }

    /**
     * @param pathname pathname to the textfile to read
     * @return string of text
     * @throws Exception throws on io error
     */
    public static String getText(String pathname ) throws Exception {
        String results;
        try {
            // On non-Windows hosts, UNC paths are read through openInput in 8 KB chunks and the
            // whole content is decoded as UTF-8.
            if (Host.isWindows() == false && (pathname.startsWith("//") || pathname.startsWith("\\\\"))) {
                BufferedInputStream reader = openInput(pathname);
                ByteArrayOutputStream builder = new ByteArrayOutputStream();
                byte buffer[] = new byte[8192];
                int read;
                try {
                    while ((read = reader.read(buffer, 0, buffer.length)) > 0) {
                        builder.write(buffer, 0, read);
                    }
                } finally {
                    reader.close();
                }
                results =  new String(builder.toByteArray(), StandardCharsets.UTF_8);
            } else {
                byte[] encoded = Files.readAllBytes(Paths.get(pathname));
                results = new String(encoded, StandardCharsets.UTF_8);
            }
        } catch( Exception e ){
            throw e;
        }
        return results;
    }

    /**
     * @param pathname pathToFile to open
     * @return input stream for use elsewhere
     * @throws Exception throws on error
     */
    public static BufferedInputStream openInput(String pathname ) throws Exception {
        // The caller owns the returned stream and must close it.
        BufferedInputStream reader;
        try {
            if (Host.isWindows() == false && (pathname.startsWith("//") || pathname.startsWith("\\\\"))) {
                pathname = makeSmbPath(pathname);
                // NTLM authentication
                NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(_domain, _user, _password);
                SmbFile smbFile = new SmbFile(pathname, auth);
                SmbFileInputStream smbfos = new SmbFileInputStream(smbFile);
                reader = new BufferedInputStream(smbfos);
            } else {
                FileInputStream infile = new FileInputStream(pathname);
                reader = new BufferedInputStream(infile);
            }
        } catch( Exception e ){
            throw e;
        }
        return reader;
    }

    /**
     * @param pathname pathToFile to open for writing
     * @param append append? Y/N
     * @return output stream
     * @throws Exception throws on error
     */
    public static BufferedOutputStream openOutput(String pathname, boolean append) throws Exception {
        // The caller owns and must close the stream. With append false an existing file is
        // truncated.
        BufferedOutputStream writer;
        try {
            if (Host.isWindows() == false && (pathname.startsWith("//") || pathname.startsWith("\\\\"))) {
                pathname = makeSmbPath(pathname);
                NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(_domain, _user, _password);
                SmbFile smbFile = new SmbFile(pathname, auth);
                SmbFileOutputStream smbfos = new SmbFileOutputStream(smbFile,append);
                writer = new BufferedOutputStream(smbfos);
            } else {
                FileOutputStream outfile = new FileOutputStream(pathname,append);
                writer = new BufferedOutputStream(outfile);
            }
        } catch( Exception e ){
            throw e;
        }
        return writer;
    }
    /**
     * @param fileToBeZipped pathToFile of file to be zipped
     * @param zipOutputPath output pathToFile of zip file
     * @return success Y/N
     */
    public static boolean ZipAFile(String fileToBeZipped, String zipOutputPath ) {
        // Writes one entry named by the file's base name, e.g. /data/a.jpg becomes entry a.jpg.
        // The zip is created or overwritten. Any failure returns false instead of throwing.
        boolean success = true;
        try (ZipOutputStream zipOut = new ZipOutputStream(
                new FileOutputStream(zipOutputPath))) {
            File fileToZip = new File(fileToBeZipped);
            zipOut.putNextEntry(new ZipEntry(fileToZip.getName()));
            Files.copy(fileToZip.toPath(), zipOut);
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

}
