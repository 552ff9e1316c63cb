/*
 * Declares the contract for a wrapped user-interface component: AWT-style geometry, painting and
 * visibility methods, access by name to properties, methods and events, design-mode and dirty
 * flags, bindings to a table and record set, boolean-returning event handlers, listener
 * registration, and message and input boxes. Being an interface, it holds no state and fixes no
 * call order; the constants are its only values.
 */
package Recital;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.Vector;

public interface RecitalComponentObjectInterface {
	/**
	 * Each constant group counts from 1, so values repeat across groups (RAISED, LEFT, VERTICAL
	 * and STATIC are all 1); an int is meaningful only together with the property or method that
	 * reads it.
	 */
	final public static int RAISED = 1;
	final public static int RECESSED = 2;
	final public static int ETCHEDIN = 3;
	final public static int ETCHEDOUT = 4;
	final public static int GROUPBOX = 5;

	final public static int LEFT = 1;
	final public static int RIGHT = 2;
	final public static int TOP = 3;
	final public static int BOTTOM = 4;
	final public static int CENTER = 5;

	final public static int VERTICAL = 1;
	final public static int HORIZONTAL = 2;
	
	final public static int STATIC = 1;
	final public static int DYNAMIC = 2;

	public void init();
	/**
	 * Properties are named by strings and carried as Object, so any type check on the value falls
	 * to the implementation.
	 */
	public boolean setProperty(String name, Object obj);

	public Object getProperty(String name);

	/**
	 * Arguments arrive packed in a Vector and the result comes back as a plain Object.
	 */
	public Object invokeMethod(String name, Vector v);
	public String[] getPropertyNames();
	public String getPropertyDescription(String name);

	public String[] getEventNames();
	public String[] getMethodNames();

	public boolean codeGenerate(PrintStream ps, String ename);
	public void setValue(String atext);

	public Component getAwtComponent();
	public Container getAwtContainer();

	public void setComponentObject(Object obj);
	public RecitalComponentObjectInterface getComponentObjectInterface();
	public Object getComponentObject();

	public boolean getDesignMode();
	public void setDesignMode(boolean tf);

	public void setObjectName(String name);
	public String getObjectName();

	public String getClassName();
	public void setClassName(String name);

	public void setSelected(boolean tf);
	public void setToolTip(boolean tf);
	public void repaintComponent(Graphics g);

	public void enableMouseEvents();
	/**
	 * Many of these methods share names and parameter lists with java.awt.Component or Container,
	 * so a subclass of those classes inherits implementations for them.
	 */
	public void setLocation(int lx, int ly);
	public void setSize(int lwidth, int lheight);
	public void setBounds(int lx, int ly, int lwidth, int lheight);
	public Rectangle getBounds();
	public Dimension getSize();

	public void setFont(Font f);
	public Font getFont();

	public void setBackground(Color c);
	public Color getBackground();

	public void setForeground(Color c);
	public Color getForeground();

	public boolean isVisible();
	public boolean isShowing();

	public void paint(Graphics g);
	public void update(Graphics g);
	public void paintComponents(Graphics g);
	public void list();
	public void show();
	public void show(boolean b);
	public void hide();

	public Graphics getGraphics();
	public void enable();
	public void disable();
	public boolean isEnabled();

	public void repaint();
	public void repaint(long tm);
	public void repaint(int x, int y, int width, int height);
	public Image createImage(int width, int height);
	public void insets(Insets insets);
	public Insets getInsets();

	public boolean getMoveable();
	public boolean getResizeable();

	public boolean getDirty();
	public void setDirty(boolean tf);

	public void setVisible(boolean b);
	public void setEnabled(boolean b);
	public void setShadowStyle(String s);
	public void setBorderWidth(int w);

	/**
	 * The table, parent and record-set bindings are exchanged as name strings, while
	 * getDataAgentObject and getRecordSetObject return Object values.
	 */
	public String getTable();
	public String getParentName();
	public String getRecordSet();
	public void setRecordSet(String me);
	public void setKeyListenerGroup(String me);

	public Object getDataAgentObject();
	public Object getRecordSetObject();
	/**
	 * update is overloaded three ways; a call update(null) resolves to update(Graphics) because
	 * Graphics is more specific than Object, so a null event needs a cast to Object to reach this
	 * one.
	 */
	public void update(Object event);
	public Object update();

	/**
	 * Every handler takes its event as an untyped Object and returns a boolean, leaving the
	 * meaning of the result to each implementation.
	 */
	public boolean onInit(Object event);

	public boolean onDestroy(Object e); 
	public boolean onLoad(Object e); 
	public boolean onUnload(Object e); 
	public boolean onGotFocus(Object e);
	public boolean onLostFocus(Object e); 
	public boolean onMouseDown(Object e); 
	public boolean onMouseUp(Object e); 
	public boolean onMouseEnter(Object e); 
	public boolean onMouseExit(Object e);
	public boolean onMouseMove(Object e);
	public boolean onMouseDrag(Object e); 
	public boolean onMouseDrop(Object e);
	public boolean onClick(Object e);
	public boolean onDoubleClick(Object e);
	public boolean onRightClick(Object e); 
	public boolean onSelect(Object e); 
	public boolean onDeselect(Object e); 
	public boolean onKeyDown(Object e);
	public boolean onKeyUp(Object e); 
	public boolean onChange(Object e); 
	public boolean onDataNotify(Object e); 
	public boolean onDataUpdate(Object e); 
	public boolean onPaint(Object e);
	public boolean onTimer(Object e);
	public boolean onHelp(Object e);
	public boolean onError(Object e); 
	public boolean onDialogAction(Object e); 
	public boolean onPopupSelection(Object e); 
	public boolean onEventNotify(Object e);
	/**
	 * A listener is registered as another component paired with a string, and fireEvent takes only
	 * an event name.
	 */
	public void addListener(RecitalComponentObjectInterface rco,String s);
	public void removeListener(RecitalComponentObjectInterface rco,String s);
	public void fireEvent(String eventName);

	public int msgBox(String str);
	public int msgBox(String cmsg, String ctitle);
	public int msgBox(String cmsg, int nbuttons, String ctitle);
	public String inputBox(String prompt, String title);
	public String inputBox(String prompt, String title, String deflt);
}
