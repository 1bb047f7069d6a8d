package ixmeDex;

/**<p>Describe Channel Information class</p><p></p>
 * 
 */
public class ChInfo
{
  /** channel code*/
  public int chCode;
  /** station name*/
  private String stName;
  /** component name*/
  private String component;
  /** channel name*/
  public String channelName;
  /** kine per LSB*/
  public double kinePlsb;
  /** polarity*/
  public int polality=1;
  /** component ID*/
  private DataRoot.Component compId;
  /**
   * Set only by the three-argument constructor, to 1 or 8; the other constructors leave it 0.
   */
  protected int group;
  
  /**
   * constructor
   */
  public ChInfo()
  {
  }
  /**
   * constructor
   * @param code Channel code
   */
  public ChInfo(int code)
  {
    chCode=code;
  }
  /**
   * Constructor
   * @param code Channel code
   * @param name  Station name
   * @param comp  Component name
 */
public ChInfo(int code,String name, String comp)
{
  chCode=code;
  // name must not be null; a copy is stored.
  setStName(new String(name));
  component=comp;
  // Station "ABC" with component "U" gives "ABC_U"; a null component gives "ABC_null".
  channelName=new String(stName+"_"+component);
  if (comp==null) compId=DataRoot.Component.NULL;
  else
  switch (comp.charAt(0))
  {
  // Only the first character counts, and case handling differs per letter, so a lowercase 'x'
  // falls to OTHERS. An empty comp throws here.
  case 'X':case 'e': case'E':compId=DataRoot.Component.EW;break;
  case 'Y':case 'n': case'N':compId=DataRoot.Component.NS;break;
  case 'Z':case 'U': case'u':case 'V':compId=DataRoot.Component.UD;break;
  default : compId=DataRoot.Component.OTHERS;
  }
  // stations named N...H form group 1, all others group 8
  if (stName.startsWith("N")&&stName.endsWith("H")) group=1;
  else group=8;
}
  /**
   * if the channel code is the same
   * @param code int Channel code
   * @return boolean
   */
public boolean equals(int code)
  {
    if (code==chCode)
      return true;
    else
      return false;
  }
  /**
   * whether the channel is the same
   * @param name Channel Name
   * @return boolean    */
public boolean equals(String name)
  {
    // Throws for a null name; false whenever channelName was never set.
    return name.equals(channelName);
  }
  /**
   * get the first char of the component name
   * @return char
   */
public char getComponent()
  {
    // Needs a non-null, non-empty component.
    return component.charAt(0);
  }
  /**
   * get the component name
   * @return String
   */
public String getComponentName()
  {
    return component;
  }
  /** 
   * return component type by number,UD:0 NS:1 EW:2 others -1 
   * @return int
   */
  public int getComponentInt()
  {
    // -1 also covers OTHERS, NULL and a compId left unset by the shorter constructors.
    int i=-1;
    DataRoot.Component comp=getComponentEnum();
    if (comp==DataRoot.Component.UD) i=0;
    else if (comp==DataRoot.Component.NS) i=1;
    else if (comp==DataRoot.Component.EW) i=2;
    return i;
  }
  /**
   * kine per LSB
   * @return double
   */
public double getKinePerLsb(){ return kinePlsb;}
  /**
   * set KineperLSB
   * @param v KineperLSB
   */
public void   setKinePerLsb(double v){ kinePlsb=v;}

  /**
   * get polarity
   * @return int
   */
public int getPolality()
  {
    return polality;
  }

	/**
	 * get channel code
	 */
	public int getChCode() {
		return chCode;
	}

	/**
	 * get channel name
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * set station name
	 * @param stName station name
	 */
	public void setStName(String stName) {
		this.stName = stName;
	}
	/**
	 * get component ID
	 * @return Component
	 */
	public DataRoot.Component getComponentEnum() {
		return compId;
	}
	/**
	 * get station name
	 * @return String
	 */
	public String getStName() {
		return stName;
	}
	/**
	 * get group number 
	 */
	public int getGroup(){
	   return group; 	
	}
}
