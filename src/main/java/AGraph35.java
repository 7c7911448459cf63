import java.awt.Color;
import java.awt.Graphics;

/**
 * Draws two stacked plot frames, voltage on top and current m_down_shift pixels below; axis ticks
 * and labels are fixed pixel offsets, not derived from the step values.
 */
class AGraph35 {
	protected int m_start_x;//where the axis start original (0,0) point
	protected int m_start_y;
	protected double m_step_x;//unit step of axis
	protected double m_step_y;
	protected double m_max_x;//max amount of x_axis values
	protected int m_x_axis_length;//axis' length in pixels
	protected int m_down_shift=120;
	protected Color m_color_black=new Color(0,0,0);
	protected Color m_color_red=new Color(255,0,0);
	protected Color m_color_voltage=new Color(0,153,51);
	protected Color m_color_green=new Color(0,150,0);
	protected Color m_color_yellow=new Color(255,200,0);

	protected double m_Vmax=50,m_f=60,m_w,m_V,m_C=0.00025;
        protected double m_L=0.02, m_R=10,m_XC,m_XL,m_Z;
	protected double m_phase,m_I;

	/** 
	 * Graph constructor 
	 * @param int x - starting point for X-axe
	 * @param int y - invert ending point for Y-axe
	 * @param double step_x - unit step for X-axe
	 * @param double step_y - unit step for Y-axe
	 * @param double max_x - max value on X-axe
	 */
	public AGraph35(int x, int y, double step_x, double step_y, double max_x )
	{
		m_start_x = x;
		m_start_y = y;
		m_step_x = step_x;
		m_step_y = step_y;
		m_max_x = max_x;
		// Axis length in pixels is max_x/step_x; with 0.04 and 0.0002 this gives 200, matching the
		// 200 samples plotted one pixel apart.
		m_x_axis_length = (int)(m_max_x / m_step_x);
	} //end of constructor
	
	/**
	 *Method painting the graph
	 *@param Graphics g 
	 */
	public void paint(Graphics g)
	{
		paintAxes(g);
	} //end of paint()
		
	/**
	 * Method to draw the axes
	 * @param g - java.awt.Graphics object
	 */
	public void paintAxes(Graphics g)
	{
		g.setColor(m_color_black);
		
		//X_axis for Voltage
		g.drawLine(m_start_x, m_start_y, m_start_x + m_x_axis_length, m_start_y );
		// Ticks are every 40 pixels regardless of step_x, so they stay aligned only while the axis
		// is 200 pixels long.
		for(int count=0; count<5; count++) //putting tick marks on X_axis for Voltage
		{
		    g.drawLine(m_start_x+40*count, m_start_y, m_start_x+40*count, m_start_y-3 );
		}
		g.drawLine(m_start_x+m_x_axis_length, m_start_y, m_start_x+m_x_axis_length-6, m_start_y-3 );//the Marks
		g.drawLine(m_start_x+m_x_axis_length, m_start_y, m_start_x+m_x_axis_length-6, m_start_y+3 );//of Axis
		
		g.drawString("50", m_start_x+m_x_axis_length-10,m_start_y+16);
                g.drawString("time (s)", m_start_x+m_x_axis_length-20,m_start_y+26);
		
		//Y_axis for Voltage
		g.drawLine(m_start_x,m_start_y, m_start_x, m_start_y - 80);
		for(int count=0; count<5; count++) //putting Ticks on Y_axis for Voltage
		{
		    // Five ticks 16 pixels apart span the 80-pixel voltage axis, so each tick is a fifth
		    // of the top label value.
		    g.drawLine(m_start_x, m_start_y-16*count, m_start_x+3, m_start_y-16*count );
		}
		g.drawLine(m_start_x, m_start_y - 80, m_start_x-3, m_start_y - 74);//the Marks
		g.drawLine(m_start_x, m_start_y - 80, m_start_x+3, m_start_y - 74);//of axes
		
		
                g.setColor(m_color_voltage);
		g.drawString("V",m_start_x-10,m_start_y-80-2);
                g.setColor(m_color_black);
		g.drawString("10",m_start_x+5,m_start_y-80+2);


		/***************************************************************/
		
                //X_axis for Current
		m_start_y=m_start_y+m_down_shift;
		g.drawLine(m_start_x, m_start_y, m_start_x + m_x_axis_length, m_start_y );
		for(int count=0; count<5; count++) //putting Tick marks on X_axis for Current
		{
		    g.drawLine(m_start_x+40*count, m_start_y, m_start_x+40*count, m_start_y-3 );
		}
		g.drawLine(m_start_x+m_x_axis_length, m_start_y, m_start_x+m_x_axis_length-6, m_start_y-3 );//the Marks
		g.drawLine(m_start_x+m_x_axis_length, m_start_y, m_start_x+m_x_axis_length-6, m_start_y+3 );//of Axis
		
		g.drawString("50", m_start_x+m_x_axis_length-10,m_start_y+16);
                g.drawString("time (s)", m_start_x+m_x_axis_length-20,m_start_y+26);
		
		
		//Y_axis for Current
		g.drawLine(m_start_x,m_start_y+50, m_start_x, m_start_y-50);
		for(int count=0; count<10; count++) //putting Ticks on Y_axis Current
		{
		    g.drawLine(m_start_x, m_start_y+50-10*count, m_start_x+3, m_start_y+50-10*count );
		}
		g.drawLine(m_start_x, m_start_y - 50, m_start_x-3, m_start_y - 44);//the Marks
		g.drawLine(m_start_x, m_start_y - 50, m_start_x+3, m_start_y - 44);//of axes
		
                g.drawString("Current(A)", m_start_x+22,m_start_y-40);
		g.setColor(Color.blue);
                g.drawString("I",m_start_x-10,m_start_y-50-2);
                g.setColor(Color.black);
		g.drawString("+5",m_start_x+5,m_start_y-50+2);
		g.drawString("-5", m_start_x+5, m_start_y+50+2);

		// Restores m_start_y after the shift above; keep this paired with the earlier addition.
		m_start_y=m_start_y-m_down_shift;
	} //end of paintAxes()


} //end of Graph class
