/*
 * Holds one release entry: a version string with its parsed Major.Minor.Revision form, plus
 * urgency, visibility, notes and fields named for Windows, Mac and Linux. setVersion parses the
 * string at once, so getVersionDetails stays null until setVersion has been called.
 */
package com.cymefen.app.model;

public class VersionData
{
	public static class Version
	{
		public int Major, Minor, Revision;
		
		public Version(int major, int minor, int revision)
		{
			this.Major = major;
			this.Minor = minor;
			this.Revision = revision;
		}

		/**
		 * Needs at least two dot-separated integers; a missing third part means revision 0, so
		 * "2.5" gives 2.5.0, while "2" throws ArrayIndexOutOfBoundsException and a non-number
		 * throws NumberFormatException.
		 */
		public Version(String version)
		{
			String[] parts = version.split("\\.");
			this.Major = Integer.parseInt(parts[0]);
			this.Minor = Integer.parseInt(parts[1]);
			this.Revision = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
		} // ctor

		@Override
		public String toString() {
			// Revision is zero-padded to two digits: 2.5.3 prints as 2.5.03.
			return String.format("%d.%d.%02d", Major, Minor, Revision);
		}
	} // class Version
	
	private String version;
	/**
	 * Returns the stored string if non-empty, else the parsed version in toString's format, else
	 * an empty string.
	 */
	public String getVersion() { 
		String v = version;
		if(v == null || v.length() == 0) {
			if(_version != null) 
				v = String.format("%d.%d.%02d", _version.Major, _version.Minor, _version.Revision);
			else
				v = "";
		}
		return v;
	} // getVersion
	/**
	 * The string is stored before parsing, so an unparseable value throws with version already set
	 * and _version unchanged.
	 */
	public void setVersion(String version) { 
		this.version = version;
		this._version = new Version(version);
	}

	private Version _version = null;
	public Version getVersionDetails() { return _version; }
	
	private String urgency;
	public String getUrgency() { return urgency; }
	public void setUrgency(String urgency) { this.urgency = urgency; }
	
	private String visibility;
	private String notes;
	private String windows;
	public String getWindows() { return windows; }
	public void setWindows(String windows) { this.windows = windows; }

	private String mac;
	public String getMac() { return mac; }
	public void setMac(String mac) { this.mac = mac; }
	
	private String linux;
	public String getLinux() { return linux; }
	public void setLinux(String linux) { this.linux = linux; }
	
	/**
	 * Where to display this version.
	 * @return Who to show this version to.
	 */
	public String getVisibility() { return visibility; }
	public void setVisibility(String value) { this.visibility = value; }
	
	public String getNotes() { return notes; }
	public void setNotes(String value) { this.notes = value; }
	
} // VersionData
