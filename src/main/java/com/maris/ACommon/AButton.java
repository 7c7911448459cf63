package com.maris.ACommon;

import com.maris.util.zUtil;

import java.awt.Graphics;
import java.awt.Image;

/**
 * A button drawn from an image holding one frame per state, stacked top to bottom in the order
 * NORMAL, MOUSE_OVER, PRESSED, DISABLED, each frame as high as the button.
 */
public class AButton
{
	/**
	 * The state values double as frame indexes in the image, so their order must match the order
	 * of the frames.
	 */
	public static final int NORMAL=0;
	public static final int MOUSE_OVER=1;
	public static final int PRESSED=2;
	public static final int DISABLED=3;

	protected Image m_image;
	protected int m_x;
	protected int m_y;
	protected int m_width;
	protected int m_height;
	protected int m_state=NORMAL;
	protected boolean m_pressed=false;//the press went down on this button

	public AButton(Image img, int x, int y, int width, int height)
	{
		m_image=img;
		m_x=x;
		m_y=y;
		m_width=width;
		m_height=height;
	} //end of constructor

	public void paint(Graphics g)
	{
		// Frame row offset: with a height of 20, PRESSED (2) draws rows 40 to 60 of the image.
		int top=m_state*m_height;
		zUtil.drawImage(g, m_image, m_x, m_y, m_x+m_width, m_y+m_height, 0, top, m_width, top+m_height);
	} //end of paint()

	protected boolean isInside(int x, int y)
	{
		// The right and bottom edges are exclusive, so buttons that share an edge never both claim
		// a point.
		return x>=m_x && x<m_x+m_width && y>=m_y && y<m_y+m_height;
	}

	public void onMouseMove(int x, int y)
	{
		// While a press is held, the button stays PRESSED even when the pointer leaves it.
		if (m_state!=DISABLED && !m_pressed) m_state=isInside(x, y) ? MOUSE_OVER : NORMAL;
	}

	/**
	 * @return true when the press went down on this enabled button
	 */
	public boolean onMouseDown(int x, int y)
	{
		if (m_state==DISABLED || !isInside(x, y)) return false;
		m_state=PRESSED;
		m_pressed=true;
		return true;
	}

	/**
	 * Ends the press.
	 * @return true when the press had gone down on this button, wherever it is released
	 */
	public boolean onMouseUp(int x, int y)
	{
		// Read before clearing, so a release anywhere still reports the press.
		boolean pressed=m_pressed;
		m_pressed=false;
		if (m_state!=DISABLED) m_state=isInside(x, y) ? MOUSE_OVER : NORMAL;
		return pressed;
	}

	public void setState(int state)
	{
		// This must be one of the four constants, because paint uses it as a frame index.
		m_state=state;
	}

	public void setImage(Image img)
	{
		m_image=img;
	}
} //end of AButton class
