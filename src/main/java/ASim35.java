/*
 * An RC circuit applet: a 10 V battery charges or discharges a capacitor through a resistor, and
 * the capacitor voltage and current are plotted against time. init loads the images and builds the
 * sliders for R and C and the buttons; a background thread in run advances one sample per pass
 * while startFlag is set, computing both values from the exponential formulas at total time t+tEff
 * and storing them in parallel arrays. paint draws the axes through AGraph35, then the stored
 * traces and the readouts. Mouse events go to takeAction and handleButtons, which share startFlag,
 * chargeFlag, m_charge and m_direct with run.
 */
import com.maris.ACommon.AButton;
import com.maris.ACommon.AButtonPanel;
import com.maris.ACommon.ASlider;
import com.maris.util.zUtil;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

//Content of the frame

public class ASim35 extends Applet implements Runnable 
{
/**
 * Button states passed to setButtonState; NORMAL (0) is also used as the id of the
 * charge/discharge button in takeAction and handleButtons.
 */
final int NORMAL=0;
final int MOUSE_OVER=1;
final int PRESSED=2;
final int DISABLED=3;
    
    //Applet stuff
    protected Thread m_thread=null;
    protected Graphics m_offscreen_graphics=null;//double buffering
    protected Image m_offscreen_image=null;
    protected Graphics m_offscreen_graphics1=null;//double buffering
    protected Image m_offscreen_image1=null;
	 protected int m_width;
    protected int m_height;
    protected MediaTracker m_tracker; //keeps track of loading images
    protected Image m_bkImage=null;
    protected Image m_sliderImage=null;
    protected Image m_buttonImage0=null;
    protected Image m_buttonImage1=null;
    protected Image m_buttonImage2=null;
    protected Image m_buttonImage3=null;
    protected Image m_buttonImage4=null;
    protected Image m_buttonImage5=null;
    protected Image m_buttonImageCT=null;

    protected AButtonPanel m_button_panel;
    protected ASlider m_slider1;
    protected ASlider m_slider2;
    protected AButton m_ct_button;
    
    /**
     * m_charge holds the mode the next press of button 0 will apply, not the mode now running;
     * takeAction flips it after each press.
     */
    final boolean CHARGE=true;
    final boolean DISCHARGE=false;
    protected boolean m_charge=CHARGE;
    
    final int UP=0;
    final int DOWN=1;
    /**
     * BACK is set only while button 3 is held down (handleButtons case 3) and makes run step index
     * backwards.
     */
    final int FORWARD=0;
    final int BACK=1;
    protected int m_direct=FORWARD;
    
    /**
     * Charge flag of each sample, so a step back knows which formula produced it; 201 entries
     * cover indices 0 to maxIndex.
     */
    protected boolean[] m_charge_array=new boolean[201];
    /**
     * One total time (t+tEff) per sample, so stepping back past a switch recomputes each sample
     * on the time of its own stretch of the run.
     */
    protected double[] m_totalt_array=new double[201];

    //Simulation variables
    //Graphing variables
     double cVoltage[]=new double[201];
     /**
      * Indexed by sample number; paintSim joins sample i to i+1 for every i below index.
      */
     double rCurrent[]=new double[201];
     /**
      * Defaults give RC = 4*2 = 8 s and a peak current of 10/4 = 2.5 A.
      */
     int R=4;
     int C=2;
     int graphX;
     int index;
     int maxIndex;
     double battVoltage;
     double capVoltage;
     double current;
     /**
      * Time shift that makes a mode switch continue from the present capacitor voltage instead of
      * restarting the curve; see takeAction.
      */
     double tEff;
     double t;
     double RC;
     double maxCurrent;//current=maxCurrent*exp(-t/RC);
     double graphMaxCurrent;
     boolean chargeFlag;
     boolean startFlag;

//Graphing method
    protected AGraph35 m_graph1;
    
	public void init()
	{
		 //We read the size of the applet
		 m_width=size().width;
		 m_height=size().height;
	 //We create the offscreen image and graphics for double buffering
		 m_offscreen_image=createImage(m_width, m_height);
		 m_offscreen_image1=createImage(m_width, m_height);
		 m_tracker=new MediaTracker(this);

		 //If we couldn't create an offscreen graphics we exit
		 if (m_offscreen_image==null)
		 {
			 System.out.println("Couldn't create offscreen graphics, exiting...");
			 System.exit(-1);
		 } 
		 m_offscreen_graphics=m_offscreen_image.getGraphics();
		 m_offscreen_graphics1=m_offscreen_image1.getGraphics();

         m_offscreen_graphics1.setColor(Color.white);
         m_offscreen_graphics1.fillRect(0,0,m_width,m_height);

   //The name of the image file to load will be passed as a parameter
	 //Should be a relative path to the applet code base (e.g. <param name=file value="images/test.gif">)
		 String m_mediaBase = getParameter("mediabase");
		 
		 if (m_mediaBase==null) m_mediaBase = "";
		 m_bkImage=getImage(getCodeBase(), m_mediaBase+getParameter("file1"));
		//If we couldn't read the background image we exit
		 if (m_bkImage==null) 
		 {
			 System.out.println("Couldn't find background image, exiting...");
			 System.exit(-1);
		 }
		 m_sliderImage=getImage(getCodeBase(), m_mediaBase+getParameter("file2"));
		 if (m_sliderImage==null) 
		 {
			 System.out.println("Couldn't find slider image, exiting...");
			 System.exit(-1);
		 }
		 m_buttonImage0=getImage(getCodeBase(), m_mediaBase+getParameter("file3"));
		 if (m_buttonImage0==null) 
		 {
			 System.out.println("Couldn't find button image, exiting...");
			 System.exit(-1);
		 }
		 m_buttonImage5=getImage(getCodeBase(), m_mediaBase+getParameter("file4"));
		 if (m_buttonImage5==null) 
		 {
			 System.out.println("Couldn't find button image, exiting...");
			 System.exit(-1);
		 }
		 m_buttonImage1=getImage(getCodeBase(), m_mediaBase+getParameter("file5"));
		 if (m_buttonImage1==null) 
		 {
			 System.out.println("Couldn't find button image, exiting...");
			 System.exit(-1);
		 }
		 m_buttonImage2=getImage(getCodeBase(), m_mediaBase+getParameter("file6"));
		 if (m_buttonImage2==null) 
		 {
			 System.out.println("Couldn't find button image, exiting...");
			 System.exit(-1);
		 }		 
		 m_buttonImage3=getImage(getCodeBase(), m_mediaBase+getParameter("file7"));
		 if (m_buttonImage3==null) 
		 {
			 System.out.println("Couldn't find button image, exiting...");
			 System.exit(-1);
		 }
		 m_buttonImage4=getImage(getCodeBase(), m_mediaBase+getParameter("file8"));
		 if (m_buttonImage4==null) 
		 {
			 System.out.println("Couldn't find button image, exiting...");
			 System.exit(-1);
		 }
		 m_buttonImageCT=getImage(getCodeBase(), m_mediaBase+getParameter("file9"));
		 if (m_buttonImageCT==null) 
		 {
			 System.out.println("Couldn't find button image, exiting...");
			 System.exit(-1);
		 }
	 //Load all the images
		 m_tracker.addImage(m_bkImage, 0);
		 // Each image has its own tracker id; waitForAll below blocks until every one has loaded,
		 // so the sliders and buttons are built with ready images.
		 m_tracker.addImage(m_sliderImage, 1);
		 m_tracker.addImage(m_buttonImage0, 2);
		 m_tracker.addImage(m_buttonImage1, 3);
		 m_tracker.addImage(m_buttonImage2, 4);
		 m_tracker.addImage(m_buttonImage3, 5);
		 m_tracker.addImage(m_buttonImage4, 6);
		 m_tracker.addImage(m_buttonImage5, 7);
		 m_tracker.addImage(m_buttonImageCT, 8);
		try
		 {
			m_tracker.waitForAll();
		 }
		 catch (InterruptedException e){}

	//Initializing the objects
		 m_slider1=new ASlider(m_sliderImage, 4, 355, 149, 12, 2, 6, 4);
		 m_slider2=new ASlider(m_sliderImage, 172, 355, 149, 12, 1, 3, 2);
		 m_ct_button=new AButton( m_buttonImageCT, 380, 330,85, 16);
		 m_button_panel=new AButtonPanel(10, 367, 98, 28, m_buttonImage0, m_buttonImage1, m_buttonImage2, m_buttonImage3, m_buttonImage4);
                 // Starts the buttons in the reset state. The graph below has its origin at
                 // (280,140) and a 0.04/0.0002 = 200 pixel axis, one pixel per sample, matching
                 // graphX.
                 handleButtons(2,NORMAL);
//The graphing Object
		 m_graph1=new AGraph35(280, 140, 0.0002, 0.0002, 0.04);
	}//end of init
	
	public void run()
	{	double deltat=0.25;
          
                battVoltage=10;
                // 5 A full scale for the current trace, matching the +5 and -5 labels.
                graphMaxCurrent=battVoltage/2;
                // 200 samples of 0.25 s span 50 s, the "50" label on the time axis.
                maxIndex=200;
                graphX=280;
                index=0;
		capVoltage=0;
                t=0;
                current=0;
		cVoltage[0]=0;
                rCurrent[0]=0;
		m_charge_array[0]=CHARGE;
	
         while (m_thread==Thread.currentThread()) 
	 {

		// Recomputed on each idle pass, so slider changes to R or C take effect before the next
		// run starts.
		RC=R*C;
		maxCurrent=battVoltage/R;
		while (startFlag)
		{	if (m_direct==FORWARD) index++;
			// Reached only when stepping back has got to sample 0: stepping ends and the current
			// readout is zeroed.
			if (index<=0)
			{
				startFlag=false;
				index=0;
				current=0;
				break;
			}
			if (m_direct==BACK)
			{
				index--;
				t=t-deltat;
				
				// Keeps the readout time from going negative when steps back outnumber the forward
				// steps made since t was last reset.
				if (t<0) t=0;
				// When stepping back, the value shown is recomputed for the earlier time using
				// that sample's stored charge flag and total time; nothing new is written to the arrays.
				if (m_charge_array[index]==CHARGE)
				{       
					double totalt=m_totalt_array[index];
					double xFactor=Math.exp(-totalt/RC);
					capVoltage=battVoltage*(1-xFactor);
					current=maxCurrent*xFactor;
					
				}
				else
				{
					double totalt=m_totalt_array[index];
					double xFactor=Math.exp(-totalt/RC);
					capVoltage=battVoltage*xFactor;
					current=-1*maxCurrent*xFactor;
				}
				
				// One step back per outer pass, so the 50 ms pause and repaint below pace the
				// rewind.
				break;
			}
			// At the last sample the run stops after this pass, which still writes its values at
			// maxIndex-1, and every button but reset is disabled.
			if (index>=maxIndex)
			{
				startFlag=false;
                                index=maxIndex-1;
                                handleButtons(-2,NORMAL);//disable buttons
			}

			if (chargeFlag)
			{
				t=t+deltat;
				
				// Example with RC = 8, tEff = 0, t = 8: xFactor = e^-1 ≈ 0.37, so capVoltage ≈
				// 6.32 V and current ≈ 0.92 A.
				double totalt=t+tEff;
				double xFactor=Math.exp(-totalt/RC);
				capVoltage=battVoltage*(1-xFactor);
				current=maxCurrent*xFactor;
				
				
			}
			else
			{
				t=t+deltat;
				double totalt=t+tEff;
				double xFactor=Math.exp(-totalt/RC);
				capVoltage=battVoltage*xFactor;
				current=-1*maxCurrent*xFactor;
				
			}
                //saving all the data
			cVoltage[index]=capVoltage;
			// The total time saved here is what a later step back reads, because t and tEff may
			// have been reset by a mode switch since.
			rCurrent[index]=current;
			m_charge_array[index]=chargeFlag;
			m_totalt_array[index]=t+tEff;
                        try
				{
                                  // 50 ms per sample, so a full 200-sample run takes about 10 s of
                                  // real time.
                                  Thread.currentThread().sleep(50);
				}
				catch (InterruptedException e) {}
			repaint();
		} 

	//Taking a rest
		try
    		{
			 Thread.currentThread().sleep(50);
		}
	   	catch (InterruptedException e) {}
	 	repaint();
	} 

	}//end of run
	
	public void start()
	{
		
		if (m_thread==null)
		{
			m_thread=new Thread(this);
			m_thread.start();
		}
	} //end of start()
	
	public void stop()
	{
		
		if (m_thread!=null)
		{
			m_thread.stop();
			m_thread=null;
		}
	} //end of stop()

	public void update(Graphics g)
	{
		
		// Painting into the offscreen image and drawing it in one call avoids clearing the screen
		// between frames.
		if (m_offscreen_graphics!=null)
		{
			paint(m_offscreen_graphics);
			g.drawImage(m_offscreen_image, 0, 0, null);
		}
		else
		{
			System.out.println("Null graphics");
		}
	} //end of update()
	
	public void paint(Graphics g)
	{
		g.drawImage(m_bkImage,0,0,null);
		
		// Going forward, traces go onto the second image, which is cleared only in init and by the
		// clear button, so earlier runs stay visible. Stepping back draws straight onto the fresh
		// background so the shortened trace shows.
		if (m_direct!=BACK)
		{
			m_graph1.paint(m_offscreen_graphics1);
			paintSim(m_offscreen_graphics1);
			zUtil.drawImage(g,m_offscreen_image1,260,4,504,320,260,4,504,320);
		}
		else 
		{
			m_graph1.paint(g);
			paintSim(g);
		}
		g.setColor(Color.black);
		// cutDouble truncates, and very small values keep their exponent, e.g. "1.23E-5".
		g.drawString("Current = "+cutDouble(String.valueOf(current),2)+" A",40,260);
		g.drawString("Capacitor voltage = "+cutDouble(String.valueOf(capVoltage),2)+" V",40,275);
		g.drawString("Time = "+cutDouble(String.valueOf(t),1)+" s",40,290);
		g.drawString("Time constant = "+RC+" s",40,305);


		g.drawString("Resistance (ohms)",10,330);

		g.drawString("Capacitance (F)",178,330);
		
		paintSwitch(g,m_charge);
		m_ct_button.paint(g);
		m_button_panel.paint(g);
		m_slider1.paint(g); 
		g.drawString(""+m_slider1.getCurrentValue(),m_slider1.getX()+4,345);
		m_slider2.paint(g);
		g.drawString(""+m_slider2.getCurrentValue(),m_slider2.getX()+4,345);
    	
	} //end of paint()
	
	public boolean mouseUp(Event e, int x, int y)
	{
		// takeAction runs first so handleButtons sees the startFlag and m_charge it has just set.
		int result=m_button_panel.onMouseUp(x,y);
		takeAction(result);
		handleButtons(result,NORMAL);
		// Clearing this image erases the traces kept from earlier runs.
		if (m_ct_button.onMouseUp(x,y))
		{
			m_offscreen_graphics1.setColor(Color.white);
			m_offscreen_graphics1.fillRect(0,0,m_width,m_height);
		}
		m_slider1.onMouseUp(x, y);
		m_slider2.onMouseUp(x, y);
	return false;
	}

	public boolean mouseDown(Event e, int x, int y)
	{
		int result=m_button_panel.onMouseDown(x,y);
		m_ct_button.onMouseDown(x,y);
		handleButtons(result,MOUSE_OVER);
		m_slider1.onMouseDown(x, y);
		m_slider2.onMouseDown(x, y);
	return false;
	}

	public boolean mouseMove(Event e, int x, int y)
	{
		m_ct_button.onMouseMove(x,y);
		m_button_panel.onMouseMove(x,y);
		m_slider1.onMouseMove(x, y);
		m_slider2.onMouseMove(x, y);
	return false;
	}


	public boolean mouseDrag(Event e, int x, int y)
	{
	  if (m_slider1.onMouseDrag(x, y))
	  { 
			R=m_slider1.getCurrentValue();
	  }
	  if (m_slider2.onMouseDrag(x, y))
		{
			C=m_slider2.getCurrentValue();

		}
	
	return false;
	}
/**
 * Truncates, it does not round: cutDouble("3.14159",2) gives "3.14". Strings without a "." are
 * returned unchanged; exponent forms keep their exponent: cutDouble("9.8765E-4",2) gives "9.87E-4".
 */
public static String cutDouble(String s,int num) //tool function to cut a double datd
	{//preserve num digits after "." in the input string
		int i;
		i=s.indexOf("E");
		if (i!=-1) return cutDouble(s.substring(0,i),num)+s.substring(i);
		i=s.indexOf(".");
		if (i==-1) return s;
		else
		{
			// A string with no more than num digits after the point is returned as is, with no
			// padding: cutDouble("3.1",2) gives "3.1".
			if (s.length()>i+num)
			{
				return s.substring(0,i+num+1);
			}
			else return s;
		}
		
	}

/**
 * The voltage trace colour, the same green as AGraph35's voltage label.
 */
protected Color m_color_green=new Color(0,153,51);

public void paintSim(Graphics g)
{	g.setColor(Color.blue);
	int i=0; 
	for (i=0;i<index;i++)
	{
		// 50 pixels for graphMaxCurrent, up to the +5 label; at 5 A full scale, 2.5 A is drawn 25
		// pixels above the baseline at y=260.
		g.drawLine(graphX+i,260-(int)(50*rCurrent[i]/graphMaxCurrent),
		   graphX+i+1,260-(int)(50*rCurrent[i+1]/graphMaxCurrent));
	}
	
	g.setColor(m_color_green);
	
	
	for (i=0;i<index;i++)
	{	
		// 80 pixels for battVoltage: 10 V reaches y=60, the top of the voltage axis; 5 V is drawn
		// at y=100.
		g.drawLine(graphX+i, 140-(int)(80*cVoltage[i]/battVoltage),graphX+i+1,140-(int)(80*cVoltage[i+1]/battVoltage));
	}
	
	
	
	
	
}



public boolean takeAction(int button_id)
{
	if (button_id==NORMAL) {
          // t restarts on each press; tEff carries the history instead.
          t=0;
          
          if (m_charge==DISCHARGE)
          {
            chargeFlag=false;
            if (startFlag)
            {
              // Chooses tEff so battVoltage*e^(-tEff/RC) equals the present capVoltage. With RC =
              // 8 and capVoltage = 5: tEff = 8*ln 2 ≈ 5.55, and the curve resumes at 5 V. A
              // capVoltage of 0 makes tEff infinite and keeps the voltage at 0.
              tEff=RC*Math.log(battVoltage/capVoltage);
            }
            else {
              startFlag=true;
              tEff=0;
            }
          } else //CHARGE
          {
            chargeFlag=true;
            if (startFlag)
            {
              // Same idea for charging: 10*(1-e^(-tEff/RC)) equals capVoltage; 5 V gives tEff =
              // 8*ln 2 ≈ 5.55 with RC = 8. A full capacitor gives an infinite tEff and stays at 10
              // V.
              tEff=RC*Math.log(battVoltage/(battVoltage-capVoltage));
            }
            else {
              
              startFlag=true;
              tEff=0;
            }

          }
          m_charge=!m_charge;
	}

	else if (button_id==2) { 
          // Reset: clears the run state and index so the next press of button 0 starts a fresh
          // charge from 0 V.
          startFlag=false;
          chargeFlag=false;
          tEff=0;
          
          index=0;
		capVoltage=0;
                t=0;
                current=0;
		cVoltage[0]=0;
                rCurrent[0]=0;
		m_charge=CHARGE;
        }
        // Pause and resume; this is a separate if, so it is tested after the chains above.
        if (button_id==1) {
          startFlag=!startFlag;
        }

	return true;
}

protected void handleButtons(int button_id,int action)
    {
      // Called from mouseDown with MOUSE_OVER and from mouseUp with NORMAL, so cases 3 and 4 step
      // only while their button is held; case -2 comes from run at the end of the arrays.
      switch(button_id)
      { case NORMAL:
          { if (action==NORMAL)
            {
              m_button_panel.setButtonState(1, NORMAL);
              if (m_charge==DISCHARGE)
              {
                m_button_panel.setButtonImage(0, m_buttonImage5);
              }
              else {
                m_button_panel.setButtonImage(0, m_buttonImage0);
              }
              m_slider1.setActive(false);
              m_slider2.setActive(false);
            }
            break;
          }
          case 1:
          {
            if (action==NORMAL)
            { 
              // Paused: the step buttons 3 and 4 work and the mode button does not; running
              // reverses this.
              if (startFlag==false)
              {
                m_button_panel.setButtonState(0, DISABLED);
                m_button_panel.setButtonState(3,NORMAL);
                m_button_panel.setButtonState(4,NORMAL);
              }
              else {
                m_button_panel.setButtonState(0,NORMAL);
                m_button_panel.setButtonState(3,DISABLED);
                m_button_panel.setButtonState(4,DISABLED);
              }
            }
            break;
          }
          case 2:
          {
            if (action==NORMAL)
            { 
              m_charge=CHARGE;
              m_button_panel.setButtonState(0, NORMAL);
              m_button_panel.setButtonState(1, DISABLED);
              m_button_panel.setButtonState(3,DISABLED);
              m_button_panel.setButtonState(4,DISABLED);
              m_button_panel.setButtonImage(0, m_buttonImage0);
              m_slider1.setActive(true);
              m_slider2.setActive(true);
            }
            break;
          }
          case 3:
          {
            if (action==MOUSE_OVER)
              { m_direct=BACK;
                startFlag=true;
              }
            if (action==NORMAL)
              { m_direct=FORWARD;
                startFlag=false;
              }
            break;
          }
          case 4:
          {
            if (action==MOUSE_OVER)
              startFlag=true;
            if (action==NORMAL)
              startFlag=false;
            break;
          }
        case -2: {
           
          m_button_panel.setButtonState(0, DISABLED);
          m_button_panel.setButtonState(1, DISABLED);
          m_button_panel.setButtonState(3,DISABLED);
          m_button_panel.setButtonState(4,DISABLED);
          
          break; 
        }
      }
    }

protected void paintSwitch(Graphics g,boolean mode){
g.setColor(Color.red);
			
			// The switch is drawn from m_charge, the mode of the next press.
			if (mode==DISCHARGE)
			{
				g.drawLine(89,221,60,221);
				g.drawLine(89,222,60,222);
			}
			else
			{
				g.drawLine(89, 221,73, 195);
				g.drawLine(88,221, 72, 195);
			}

g.setColor(Color.yellow);			
g.fillOval(87,219,4,4);
g.setColor(Color.black);
g.drawOval(87,219,4,4);
}

/**
 * Draws a source rectangle of the image into a destination rectangle over the given background
 * colour. If the running Graphics lacks that overload, NoSuchMethodError is caught and a Graphics
 * clipped to the destination is used instead.
 */
public static void drawImageSpec( Graphics _gr,Image _img,Color color, int _dstL, int _dstT, int _dstR, int _dstB,int _srcL, int _srcT, int _srcR, int _srcB ) {
        try { 
             _gr.drawImage( _img,_dstL,_dstT,_dstR,_dstB, _srcL, _srcT, _srcR, _srcB, color,null );
        }
        catch( NoSuchMethodError err ) {
            int dw=_dstR-_dstL,dh=_dstB-_dstT;
            int sw=_srcR-_srcL,sh=_srcB-_srcT;
            Graphics gr=_gr.create(_dstL,_dstT,dw,dh);
            
            // Same size: shifting the whole image by the source corner puts that corner at the
            // clip origin.
            if( dw==sw && dh==sh ) gr.drawImage( _img,-_srcL, -_srcT, color, null );
            else {
				// Otherwise the whole image is scaled: source width 100 into destination width 200
				// gives kx = 2, and the offset is scaled too so the source corner still lands at
				// the origin.
				double kx=((double) dw)/sw,ky=((double) dh)/sh;
                gr.drawImage( _img,(int)(-_srcL*kx),(int)(-_srcT*ky),(int)(_img.getWidth(null)*kx),(int)(_img.getHeight(null)*ky),color, null );
            }
 
            gr.dispose();
        }
	}
}
