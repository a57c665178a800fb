package nss.translator.InformWall;

import android.graphics.Rect;

/**
 * This class represent the informs of an view, describing the attributes of the view
 */
public class NSInformViewInform {

	/** Rect of the view on the inform wall */
	private Rect m_Rect = new Rect();
	
	/** ID of the view */
	private int m_ID = 0;
	
	/** Format of the view */
	private int m_Format = 0;
	
	/**
	 * A new inform starts neither occupied nor enabled.
	 */
	private boolean m_bOccuppied = false;
	private boolean m_bEnable = false;
	
	/**
	 * Get the rect of the view
	 * @return Rect of the view
	 */
	public Rect Rect() {
		// Returns the stored Rect itself, so changes made by the caller change this view's rect.
		return m_Rect;
	}
	
	/**
	 * Set the rect of the view
	 * @param Rectangle
	 */
	public void setRect(Rect Rectangle) {
		// Copies the four edges, so later changes to the argument do not reach this object.
		this.m_Rect.left = Rectangle.left;
		this.m_Rect.right = Rectangle.right;
		this.m_Rect.top = Rectangle.top;
		this.m_Rect.bottom = Rectangle.bottom;
	}
	
	/**
	 * Set Rectangle of the view
	 * @param X X corrdinate of top-left point
	 * @param Y Y corrdinate of top-left point
	 * @param Width
	 * @param Height
	 */
	public void setRect(int X, int Y, int Width, int Height)
	{
		this.m_Rect.left = X;
		// Right and bottom are one past the far edge, e.g. X 10 and Width 100 give left 10 and
		// right 110.
		this.m_Rect.right = X + Width;
		this.m_Rect.top = Y;
		this.m_Rect.bottom = Y + Height;
	}
	
	/**
	 * Get the ID of the view
	 * @return ID of the view
	 */
	public int ID()
	{
		return this.m_ID;
	}
	
	/**
	 * Set the ID of the view
	 * @param ID
	 */
	public void setID(int ID)
	{
		this.m_ID = ID;
	}
	
	/**
	 * Get the Format of the view
	 * @return Format of the view
	 */
	public int Format()
	{
		return this.m_Format;
	}
	
	/**
	 * Set the Format of the view
	 * @param Format
	 */
	public void setFormat(int Format)
	{
		this.m_Format = Format;
	}
	
	public boolean isOccuppied()
	{
		return this.m_bOccuppied;
	}
	
	public void setOccuppied(boolean bOccuppied)
	{
		this.m_bOccuppied = bOccuppied;
	}
	
	public boolean isEnable()
	{
		return this.m_bEnable;
	}
	
	public void setEnable(boolean bEnable)
	{
		this.m_bEnable = bEnable;
	}
	
	public int ViewModeChanged()
	{
		return this.m_ViewModeChanged;
	}
	
	public void setViewModeChanged(int Changed)
	{
		this.m_ViewModeChanged = Changed;
	}
	
	private int m_ViewModeChanged = 0;
}
