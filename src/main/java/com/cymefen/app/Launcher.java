package com.cymefen.app;

/*
	this is a launcher class that just calls the main application
	bootstrap code.
 */
public class Launcher {
	/**
	 * Passes the same arguments straight to Main.main.
	 */
	public static void main(String[] args) {
		Main.main(args);
	}
}
