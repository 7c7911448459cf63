package com.maris.util;

import java.awt.Graphics;
import java.awt.Image;

/**
 * Drawing helpers shared by the applets.
 */
public class zUtil
{
	/**
	 * Draws the source rectangle of img (srcL,srcT)-(srcR,srcB) into the destination rectangle
	 * (dstL,dstT)-(dstR,dstB), scaling it when the two differ in size.
	 */
	public static void drawImage(Graphics g, Image img, int dstL, int dstT, int dstR, int dstB, int srcL, int srcT, int srcR, int srcB)
	{
		// The right and bottom corners are exclusive. The null observer is told nothing when a
		// loading image arrives.
		g.drawImage(img, dstL, dstT, dstR, dstB, srcL, srcT, srcR, srcB, null);
	} //end of drawImage()
} //end of zUtil class
