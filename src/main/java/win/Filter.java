/*
 * Keeps a list of filter settings, each a type number with high and low cut frequencies, and
 * applies the entry matching a requested type to a waveform through an FFT it owns. add updates an
 * existing entry or appends one, and execute_filter looks an entry up and hands its cutoffs to
 * FFT.filter_b. initObject must run first so that this class and its FFT share the debug frame.
 */
package win;

import java.util.Vector;

import javax.swing.JOptionPane;

import galmeLix.DebugFrame;

public class Filter
{
  public  static final int TYPE_HCF=1;
  public  static final int TYPE_LCF=2;
  public  static final int TYPE_BPF1=3;
  public  static final int TYPE_BPF2=4;
  public  static final int TYPE_BPF3=5;
  int noType;

  /**
   * Entries are searched linearly and the first match wins; the vector starts with room for 3 and
   * grows by 3.
   */
  Vector<FilterType>  filterArray=new Vector<FilterType>(3,3);

  FFT          fft = new FFT();

  DebugFrame   debugFrame;

  public Filter()
  {
    noType=0;
    filterArray.clear();
  }

  public void initObject( DebugFrame  df)
  {
    debugFrame=df;
    fft.initObject(df);
  }

  /**
   * Updates the first entry whose equals matches t, otherwise appends a new one.
   */
  public void add( int t, double hcf, double lcf )
  {
    int  i;
    for( i=0;  i<filterArray.size(); i++ )
    {
      if( filterArray.elementAt(i).equals( t ) )
      {
        replace( i, t, hcf, lcf);
        break;
      }
    }
    if (i == filterArray.size())
    {
        filterArray.add(new FilterType(t, hcf, lcf));
    }
  }

  /**
   * An index at or past the end appends the entry at the end rather than at index.
   */
  public void replace( int index, int t, double hcf, double lcf )
  {
    if( filterArray.size() <= index )
    {
        filterArray.add(new FilterType(t, hcf, lcf));
    }
    else
    {
        FilterType  tmp=filterArray.elementAt(index);
        tmp.type=t;
        tmp.hcf=hcf;
        tmp.lcf=lcf;
    }
  }


  /**
   * Filters length samples from in into out, with Nyquist sampling/2, and returns the stored type;
   * if no entry matches, it shows an error dialog and returns -1.
   */
  public int execute_filter( int type, int length, double sampling, double[] in, double[] out )
  {
    double      fh=-1., fl=-1.;
    FilterType  tmp=null;

    int    i;
    for( i=0; i<filterArray.size(); i++ )
    {
      tmp = filterArray.elementAt(i);
      if( tmp.equals( type ) )
      {
        break;
      }
    }
    if (i == filterArray.size())
    {
      JOptionPane.showMessageDialog(
          null,
          "execute_filter()Error Return\n"
          + "filter type not found\n"
          + "sizeof filterArray=" + filterArray.size() + "\n"
          + "    request filterType=" + type,
          "Filter class",
          JOptionPane.ERROR_MESSAGE);
      return    -1;
    }
      fh=tmp.hcf;
      fl=tmp.lcf;

    // filter_b takes the low cut before the high cut, and a cutoff of 0 or less disables that
    // side; the constants make type 1 and pow 4, which filter_b turns into table row 1 with two
    // sections.
    fft.filter_b( in, out, length, sampling/2., 1, fl, fh, FFT.F_TYPE_ONLYAMP );

    return tmp.type;
  }


    /**
     * Returns the first entry matching type, or null when none does.
     */
    FilterType getFilterWithType( int type )
  {

    int i;
    for( i=0; i<filterArray.size(); i++)
    {
      if (filterArray.elementAt(i).equals(type))
      {
        break;
      }
    }
    if( i == filterArray.size() )
    {
        return  null;
    }

    return  filterArray.elementAt(i);
  }

  public void debug()
  {
    debugFrame.append("Filter Information\n");
    debugFrame.append("number of filterType = "+filterArray.size()+"\n");
    for( int i=0; i<filterArray.size(); i++ )
    {
      debugFrame.append(
	  "no."+i+": type "+filterArray.elementAt(i).type+", hcf "
          +filterArray.elementAt(i).hcf+", lcf "
          +filterArray.elementAt(i).lcf+"\n");
    }
  }
}
