package com.maris.ACommon;

import com.maris.util.zUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A horizontal slider for whole values min..max. The thumb image holds one frame per state as
 * AButton's does, each frame as high as the slider.
 */
public class ASlider
{
	protected Image m_thumb;
	protected int m_x;
	protected int m_y;
	protected int m_width;
	protected int m_height;
	protected int m_min;
	protected int m_max;
	protected int m_value;
	protected int m_state=AButton.NORMAL;
	protected boolean m_dragging=false;

	public ASlider(Image thumb, int x, int y, int width, int height, int min, int max, int value)
	{
		m_thumb=thumb;
		m_x=x;
		m_y=y;
		m_width=width;
		m_height=height;
		m_min=min;
		m_max=max;
		m_value=value;
	} //end of constructor

	public void paint(Graphics g)
	{
		int middle=m_y+m_height/2;
		g.setColor(Color.black);
		g.drawLine(m_x, middle, m_x+m_width, middle);
		int left=getX();
		int top=m_state*m_height;
		zUtil.drawImage(g, m_thumb, left, m_y, left+thumbWidth(), m_y+m_height, 0, top, thumbWidth(), top+m_height);
	} //end of paint()

	protected int thumbWidth()
	{
		// Image.getWidth returns -1 while the width is still unknown, so the thumb must be loaded
		// before use.
		return m_thumb.getWidth(null);
	}

	/**
	 * @return the thumb's left edge for the current value
	 */
	public int getX()
	{
		// The thumb travels width minus thumb width. With x=10, width 200, thumb 20, min 1, max 10
		// and value 5: 10+4*180/9=90. min must differ from max.
		return m_x+(m_value-m_min)*(m_width-thumbWidth())/(m_max-m_min);
	}

	public int getCurrentValue()
	{
		return m_value;
	}

	public void setActive(boolean active)
	{
		// Deactivating also cancels a drag in progress, so later drag events leave the value
		// alone.
		m_state=active ? AButton.NORMAL : AButton.DISABLED;
		m_dragging=false;
	}

	protected boolean onThumb(int x, int y)
	{
		return x>=getX() && x<getX()+thumbWidth() && y>=m_y && y<m_y+m_height;
	}

	public void onMouseMove(int x, int y)
	{
		if (m_state!=AButton.DISABLED) m_state=onThumb(x, y) ? AButton.MOUSE_OVER : AButton.NORMAL;
	}

	public void onMouseDown(int x, int y)
	{
		// A press anywhere on the track starts a drag. The value changes only on the first drag
		// event.
		if (m_state!=AButton.DISABLED && x>=m_x && x<m_x+m_width && y>=m_y && y<m_y+m_height)
		{
			m_dragging=true;
			m_state=AButton.PRESSED;
		}
	}

	/**
	 * Sets the whole value nearest the pointer, kept within min..max.
	 * @return true while dragging
	 */
	public boolean onMouseDrag(int x, int y)
	{
		if (!m_dragging) return false;
		// Centres the thumb on the pointer. With the numbers above, a pointer at 100 gives
		// 1+round(80*9/180.0)=5. The float cast keeps the fraction until rounding.
		int value=m_min+Math.round((float)(x-m_x-thumbWidth()/2)*(m_max-m_min)/(m_width-thumbWidth()));
		// Pointers past either end clamp to min or max.
		m_value=Math.max(m_min, Math.min(m_max, value));
		return true;
	}

	public void onMouseUp(int x, int y)
	{
		// A release with no drag in progress leaves the state alone.
		if (!m_dragging) return;
		m_dragging=false;
		m_state=onThumb(x, y) ? AButton.MOUSE_OVER : AButton.NORMAL;
	}
} //end of ASlider class
