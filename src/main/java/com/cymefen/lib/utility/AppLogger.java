/*
 * Wraps one static java.util.logging logger that writes to a file. On exceptions it also logs the
 * stack trace and hands it to a background thread that prints it and sends it by email through
 * Helper. initialize must run before any logging call, since every method writes through _logger,
 * which starts null.
 */
package com.cymefen.lib.utility;

import com.cymefen.lib.internet.Helper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class AppLogger {
    private static Logger _logger = null;
    private static boolean _isDebug = false;

    private static Logger init( String logname, String pathname ) {
        Logger logger = Logger.getLogger(logname);
        // Stored before the handler is built so that a failure below can be logged through
        // exception() using this same logger.
        _logger = logger;
        try {
            FileHandler fh = new FileHandler(pathname);
            // Outside debug mode, records stop reaching the parent console handlers and go only to
            // the file.
            if(!_isDebug) logger.setUseParentHandlers(false);
            SimpleFormatter formatter = new SimpleFormatter();
            fh.setFormatter(formatter);
            logger.addHandler(fh);

        } catch (SecurityException e) {
            AppLogger.exception(e);
        } catch (IOException e) {
            AppLogger.exception(e);
        }
        return logger;
    }

    public static void initialize( String logname, String pathNameToLogFile ) {
        _logger = init(logname, pathNameToLogFile);
    }

    public static void info(String message ) {
        _logger.info(message);
    }

    public static void error(String message ) {
        _logger.severe(message);
    }

    public static void warn(String message ) {
        _logger.warning(message);
    }

    public static void exception( String message, Exception e ) {
        // if the e is null, like passed a null value.
        if( null == message ) message = "Exception";
        // A null exception logs and sends nothing; a null message just falls back to "Exception".
        if( null == e ) return;
        _logger.log(Level.SEVERE, message, e);
        // Logged twice: once with the throwable attached and once as the full stack-trace text.
        _logger.log(Level.SEVERE, ExceptionUtils.getStackTrace(e));
        notify(e);
    }

    public static void exception(Exception e) { exception("Exception", e); }

    private static void notify( Exception e ) {
        // for dev, just return w/o notifying
        if(_isDebug) return;

        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            String message = sw.toString();
            // Console copy of the trace, printed on the caller's thread before the background
            // thread starts.
            System.out.println(message);

            // Launch a background thread to do this
            Runnable r = ()-> {
                try {
                    // first to stderr
                    e.printStackTrace();
                    // now send the exception data by mail
                    Helper.email(com.cymefen.app.Config.localHost("mail.acme.example"), com.cymefen.app.Config.localPort(25, "sep.smtpport", 2525), "alerts@acme.example", "alerts@acme.example", "Exception info", message);
                } catch (Exception ee) {
                    // one last ditch catch trying to be silent
                }
            };
            Thread t = new Thread(r);
            t.start();
        } catch (Exception ee) {
            // must report this
            ee.printStackTrace();
        }
    }
}
