package com.maris.ACommon;

import java.awt.Graphics;
import java.awt.Image;

/**
 * A row of five buttons side by side, button i at (x + i*width, y).
 */
public class AButtonPanel
{
	/**
	 * Fixed at five: the constructor's image list and the panel's layout assume exactly five
	 * buttons.
	 */
	protected AButton[] m_buttons=new AButton[5];

	public AButtonPanel(int x, int y, int width, int height, Image b0, Image b1, Image b2, Image b3, Image b4)
	{
		Image[] images={b0, b1, b2, b3, b4};
		for (int i=0; i<m_buttons.length; i++)
		{
			// The buttons abut. Since edges are exclusive, a point falls on at most one button.
			m_buttons[i]=new AButton(images[i], x+i*width, y, width, height);
		}
	} //end of constructor

	public void paint(Graphics g)
	{
		for (int i=0; i<m_buttons.length; i++) m_buttons[i].paint(g);
	} //end of paint()

	public void onMouseMove(int x, int y)
	{
		for (int i=0; i<m_buttons.length; i++) m_buttons[i].onMouseMove(x, y);
	}

	/**
	 * @return the index of the enabled button pressed, else -1
	 */
	public int onMouseDown(int x, int y)
	{
		int result=-1;
		for (int i=0; i<m_buttons.length; i++)
		{
			// There is no early break. Only one button can match, and if several did, the last
			// would win.
			if (m_buttons[i].onMouseDown(x, y)) result=i;
		}
		return result;
	}

	/**
	 * Every button gets the release, so one held down always learns that it ended.
	 * @return the index of the button the press went down on, wherever it is released, else -1
	 */
	public int onMouseUp(int x, int y)
	{
		int result=-1;
		for (int i=0; i<m_buttons.length; i++)
		{
			// There is no break, so every button clears its held press, not just the first to
			// report one.
			if (m_buttons[i].onMouseUp(x, y)) result=i;
		}
		return result;
	}

	public void setButtonState(int i, int state)
	{
		// i must be 0 to 4, or the array access throws.
		m_buttons[i].setState(state);
	}

	public void setButtonImage(int i, Image img)
	{
		m_buttons[i].setImage(img);
	}
} //end of AButtonPanel class
