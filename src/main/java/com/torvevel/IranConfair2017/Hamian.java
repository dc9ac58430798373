/*
 * Reuses the splash page; leaving it only finishes, opening no next screen.
 */
package com.torvevel.IranConfair2017;

public class Hamian extends Hamiansplash {

	@Override
	protected void NextStart() { 
		
	}
}
