/*
 * Simulates a mass hanging from a damped spring and shows it in a window. A control bar edits the
 * parameters, a left canvas draws the spring and mass, and a right canvas plots the length over
 * time. All three panels share one commandes object that holds both the parameters and the live
 * state l (length) and lp (velocity). A thread started by init loops: it repaints both canvases,
 * advances the state one step, then sleeps tempo milliseconds. Mouse drags and the Ok button write
 * the same state while holding the lock on that commandes object.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.JPanel;

 public class ressort extends JPanel implements Runnable {
        static final long serialVersionUID = 210203;
	
	 commandes cmd;
	 dessin d;
	 courbe c;
	 Thread trace;

	/**
	 * Creates dessin and courbe around the same commandes, and starts the thread last, since run
	 * reads cmd, d and c.
	 */
	public void init() {
		setFont(new Font("Arial",Font.PLAIN,10));
		setLayout(new BorderLayout());
		cmd = new commandes();
		d = new dessin(cmd,getSize().height);
		c = new courbe(cmd,d);
		add("North",cmd);
		add("West",d);
		add("Center",c);
		trace = new Thread(this);
		trace.start();		
		}
	
	public void run() {
		for (;;) {
			d.repaint();
			c.repaint();
			// integrate the damped spring motion unless the mass is being dragged, holding cmd
			// so that a drag or Ok never writes l or lp in the middle of a step
			synchronized (cmd) {if (!d.deplace) {
			    // Below limit the spring acts as a stop: the length is pinned and the velocity
			    // cleared so the mass cannot pass the anchor.
			    if (cmd.l < cmd.limit) {cmd.l = cmd.limit;cmd.lp = 0;}
			    // The acceleration is gravity, minus the spring pull ksm*(l-l0), minus damping; it
			    // is zero at l = l0+g/ksm, e.g. 1+9.81/20 = 1.4905 with the defaults.
			    cmd.ls = cmd.g + cmd.ksm*(cmd.l0-cmd.l)-cmd.amort*cmd.lp;
			    // Velocity is updated first and the new value moves the position (semi-implicit
			    // Euler).
			    cmd.lp += cmd.ls*cmd.dt;
			    cmd.l += cmd.lp*cmd.dt;
			    }}
			try {Thread.sleep(cmd.tempo);
			} catch (InterruptedException e) {}
			}
		}
	
	protected class dessin extends Canvas implements  MouseListener, MouseMotionListener {  
		static final long serialVersionUID = 210203;
		 
		 commandes cmd;
		 Image img;
		 Graphics g;
		 boolean deplace;
		 int XMAX,YMAX,X0,Y0,L,ECH,Y;
		 
		 public dessin(commandes cmd,int sz) {
			  this.cmd = cmd;
			  addMouseMotionListener(this);
			  addMouseListener(this);
			  setSize(100,sz);
		  }
		  
	  public void update(Graphics g) {paint(g);}
		  
	  /**
	   * Draws into an offscreen image, rebuilt only when the canvas size changes, then copies it
	   * in one call; update does not clear the canvas first.
	   */
	  public void paint(Graphics d) {
			if (img == null || YMAX != getSize().height-1 || XMAX != getSize().width-1) {
			    img = createImage(getSize().width,getSize().height);
			    g = img.getGraphics();
			    YMAX = getSize().height-1;
			    XMAX = getSize().width-1;
			    X0 = 50;
			    Y0 = 50;
				ECH = 100;
			    }
				// With ECH = 100, l = 1.4905 gives L = 149 pixels; the mass circle spans Y0+L+10
				// to Y0+L+50.
				L = (int)(cmd.l*ECH);
				g.setColor(Color.white);
				g.fillRect(0,0,XMAX,YMAX);
				g.setColor(Color.blue);
				g.fillRect(X0-2,Y0-10-2,5,5); 
				g.drawLine(X0,Y0-10,X0,Y0);
				g.drawLine(X0,Y0+L,X0,Y0+L+10);
				g.drawOval(X0-20,Y0+L+10,40,40);
				g.setColor(Color.green);
				g.drawRect(X0-10,Y0,20,L);
				g.setColor(Color.black);
				g.drawRect(0,0,XMAX,YMAX);
				d.drawImage(img,0,0,this);
		  }
		  
		public void mousePressed(MouseEvent e) {
			e.consume();
			// The hit box covers the hook and circle, 40 pixels wide, from Y0+L to Y0+L+50, using
			// L from the latest paint.
			deplace = e.getX()>=X0-20 && e.getX()<=X0+20 && e.getY()>=Y0+L && e.getY()<=Y0+L+50;
			} 
		  
		public void mouseMoved(MouseEvent e) { } 
		  
		public void mouseDragged(MouseEvent e)  { 
			e.consume();
			if (deplace) synchronized (cmd) {
				// Subtracting 30 keeps the circle's centre (Y0+L+30) under the cursor; e.g. y =
				// 200 gives L = 120 and l = 1.2.
				L = e.getY()-Y0-30;
				cmd.l = (double)L/ECH; 
				if (cmd.l < cmd.limit) cmd.l = cmd.limit;
				}
			} 
		  
		public void mouseReleased(MouseEvent e) {
			e.consume();
			// The run loop resumes from the dragged l, with the velocity lp held from before the
			// drag.
			deplace = false;
			}
		  
		public void mouseClicked(MouseEvent e) { } 
		public void mouseEntered(MouseEvent e) {} 
		public void mouseExited(MouseEvent e) {} 
		  
	  } 
	  
	
	protected class courbe extends Canvas {  
		static final long serialVersionUID = 210203;
		 
		 commandes cmd;
		 dessin d;
		 int XMAX,YMAX,T;
		 
		 public courbe(commandes cmd,dessin d) {
			  this.cmd = cmd;
			  this.d = d;
			  repaint();
			  }
	  		  
	  public void update(Graphics g) {paint(g);}
		  
	  /**
	   * Paints one pixel per call without clearing, so the dots build up a trace, one column per
	   * frame.
	   */
	  public void paint(Graphics g) {
			// A size change sets T to XMAX, so the branch below clears the strip and the trace
			// restarts at column 0.
			if (XMAX != getSize().width-1 || YMAX != getSize().height-1) {
			    XMAX = getSize().width-1;
			    YMAX = getSize().height-1;
			    T = XMAX;
			    }
			if (T == XMAX) {
				T = 0;
				g.setColor(Color.lightGray);
				g.fillRect(0,0,XMAX,YMAX);
				g.setColor(Color.red);
				// The red line marks the rest length l0+g/ksm at the trace's scale and offset,
				// e.g. 80+149 = 229 with the defaults.
				int n = 80+(int)((cmd.l0+cmd.g/cmd.ksm)*d.ECH);
				g.drawLine(0,n,XMAX,n);
				}
			g.fillRect(T++,80+(int)(cmd.l*d.ECH),1,1);  
			}
		} 
		  
	 protected class commandes extends Panel implements ActionListener {
			static final long serialVersionUID = 210203;
			 
			 /**
			  * Shared state: the parameters plus the live length l, velocity lp and acceleration
			  * ls; ksm is k divided by m.
			  */
			 double g,k,dt,ksm,lr,l0,m,l,lp,ls,limit,amort,amortsl,gsl;
			 int tempo;
			 TextField tfdt,tfk,tm,tamort,ttempo;
			 Button ok;
			 
			private void ajoutlbl(String s) {
				Label lbl = new Label(s);
				lbl.setBackground(Color.lightGray);
				add(lbl);
				}
				
			private TextField ajouttf(String s) {
				TextField tf = new TextField(s,5);
				add(tf);
				return tf;
				}
		 
			public commandes() {
				setLayout(new FlowLayout());
				setBackground(Color.lightGray);
				ajoutlbl("k = ");
				tfk = ajouttf("20.0");
				k = 20;
				ajoutlbl("dt = ");
				tfdt = ajouttf("0.014");
				add(tfdt);
				dt = 0.014;
				ajoutlbl("m = ");
				tm = ajouttf("1.0");
				add(tm);
				m = 1;
				ajoutlbl("amort. = ");
				tamort = ajouttf("0.2");
				add(tamort);
				amort = 0.2;
				ajoutlbl("tempo = ");
				ttempo = ajouttf("10");
				ok = new Button("Ok");
				ok.addActionListener(this);
				add(ok);
				tempo = 10;
				g = 9.81;
				ksm = k/m;
				l0 = 1.;
				limit = 0.1;
				// Starts at the rest length with zero velocity, so the mass stays still until
				// dragged or retuned.
				l = l0+g/ksm;
				lp = 0;				
				}
			
			/**
			 * Returns the parsed value, or d unchanged when s does not parse.
			 */
			private double sd(String s,double d) {
				try {d = Double.parseDouble(s);
					} catch (NumberFormatException e) {}
				return d;
				}
			
			private int si(String s,int i) {
				try {i = Integer.parseInt(s);
					} catch (NumberFormatException e) {}
				return i;
				}
				
			public synchronized void actionPerformed(ActionEvent e) {
				if (e.getSource() == ok) {
					// Blank or unparsable fields keep the previous value, and Math.abs rejects
					// negative signs; a zero mass keeps the previous one too, as it would give an
					// infinite ksm.
					k = Math.abs(sd(tfk.getText(),k));
					tfk.setText(Double.toString(k));
					dt = Math.abs(sd(tfdt.getText(),dt));
					tfdt.setText(Double.toString(dt));
					double masse = Math.abs(sd(tm.getText(),m));
					if (masse > 0) m = masse;
					tm.setText(Double.toString(m));
					amort = Math.abs(sd(tamort.getText(),amort));
					tamort.setText(Double.toString(amort));
					amortsl = amort/l;
					gsl = g/l;
					tempo = Math.abs(si(ttempo.getText(),tempo));
					ttempo.setText(Integer.toString(tempo));
					ksm = k/m;
					// Clearing the velocity restarts the mass at rest from its current length, so
					// it then swings around the new l0+g/ksm.
					lp = 0;
					}
				}
				
			} 
		  		  
			  
	public static void main(String args[]) {
		int hauteur = 600,largeur = 600;
		ressort lressort = new ressort();
		lressort.init();
    	JFrame frame = new JFrame("Mouvement du ressort") ; 
   		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    	frame.add(lressort);
    	frame.setSize(largeur,hauteur);
    	frame.setVisible(true);
    	}
	
	}
