/*
 * Holds only an empty constructor, with no fields or behavior.
 */
package com.cymefen.app.controllers;

public class CollapsedNavigationController 
{
	public CollapsedNavigationController()
	{
		
	}

}
