/*
 * Band-limits a sampled waveform in the frequency domain. filter_b removes the mean, tapers both
 * ends, zero-pads to a power of two and runs an in-place radix-2 FFT. It then multiplies the
 * spectrum by a low-pass and/or high-pass response built from the coefficient tables and
 * transforms back. fourier and r_fourier expose the forward and inverse halves separately, with
 * the same scaling. Buffers and response tables live in fields and are reused, being rebuilt only
 * when size, type, Nyquist frequency, stage count or cutoff changes. initObject must set
 * debugFrame before filter_b, which writes to it.
 */
package win;

import java.text.DecimalFormat;

import galmeLix.DebugFrame;

public class FFT
{
  double PAI=Math.PI;
  double PAID2=PAI/2.;

    DebugFrame debugFrame;
    /**
     * Number format used only for the debug sample dumps.
     */
    DecimalFormat    df1= new DecimalFormat("0.00E0");

  public FFT()
  {
  }

  public void initObject( DebugFrame df)
  {
    debugFrame=df;
  }

//   1次元高速フーリエ変換
//
// input data
// x                      ; real part
// y                      ; imaginary part
// n=nod                  ; size of vector of input data

  public void fft( double[] x, double[] y, int n, double f )
  {
      // Transforms x and y in place, with x as the real part and y as the imaginary part.
      int    l, ix, ix1, mx, j, j1, j2, is, isc, n2, n4;
      double st, ct, tx, ty, sc, th;

      // n is rounded down to a power of two: inv2pow(1000) is 9, so n becomes 512 and only the
      // first 512 samples are transformed.
      l = inv2pow( n );
      n = ipow2( l );

      n4 = n/4;
      n2 = n/2;
      // Each table covers angles 0..π in steps of 2π/n; index k holds the sin or cos of 2πk/n.
      double[]  s=new double[n2+1];       // vector of sin table
      double[]  c=new double[n2+1];       // vector of cos table

      // create sin table
      th = 0.;
      sc = 2.*PAI/n;
      // Only a quarter wave is evaluated and symmetry fills the rest: s[n2-i] is sin(π-θ)=sin θ,
      // c[n4-i] is cos(π/2-θ)=sin θ and c[n4+i] is cos(π/2+θ)=-sin θ.
      for( int i=0; i<=n4; i++ ){
         s[i] = Math.sin(th);
         s[n2-i] = s[i];
         c[n4-i] = s[i];
         c[n4+i] = -s[i];
         th += sc;
      }
      mx = n;
      isc = 1;
      // Decimation-in-frequency stages: each halves the butterfly span mx and doubles the twiddle
      // stride isc, so for n=8 the spans are 4, 2, 1 and the strides 1, 2, 4.
      for( int i=0; i<l; i++ ){
         ix1 = mx;
         ix = mx - 1;
         mx /= 2;

         is = 0;
         for( int lm=0; lm<mx; lm++ ){
            ct = c[is];
            // f sets the exponent sign, -1 forward and +1 inverse; neither direction divides by n,
            // so callers scale the result.
            st = f*s[is];

            for(j =ix; j<n; j +=ix1){
               // j1 and j2 are the pair mx apart inside the block ending at j; the sum stays at j1
               // and the difference, rotated by the twiddle, goes to j2.
               j1 = j - ix + lm;
               j2 = j1 + mx;
               tx = x[j1]-x[j2];
               ty = y[j1]-y[j2];
               x[j1] = x[j1]+x[j2];
               y[j1] = y[j1]+y[j2];
               x[j2] = ct*tx+st*ty;
               y[j2] = ct*ty-st*tx;
            }
            is = is + isc;
         }
         isc = 2*isc;
      }

      // bit reversal
      j = 0;
      // The stages leave output in bit-reversed order; j tracks the bit-reversed partner of i by a
      // reversed-carry increment, and swapping only when i<=j exchanges each pair once.
      for( int i=0; i<n-1; i++ ){
         if( i<=j ){
            tx = x[i];
            x[i] = x[j];
            x[j] = tx;
            tx = y[i];
            y[i] = y[j];
            y[j] = tx;
         }
         n2=n/2;
         while( n2<=j ) {
            j=j-n2;
            n2/=2;
         }

         j=j+n2;
    }
  }

  /**
   * Returns floor(log2 n) by counting halvings: 1 gives 0, 1000 gives 9, 1024 gives 10, and 0
   * gives -1.
   */
  private int inv2pow( int n )
  {
   int  l=-1;
    while( n!=0 )
     {
      n = n/2;
      l = l+1;
     }
    return l;
  }

  /**
   * Returns 2 to the power l by repeated doubling, for l of 0 or more.
   */
  private int ipow2( int l )
  {
    int  n=1;
    while( l!=0 )
     {
      n = n*2;
      l = l-1;
     }
    return n;
  }

  /**
   * Multiplies x[dt1..dt2-1] in place by a window; a flt_type other than 1 to 3 leaves x
   * unchanged.
   */
  private void time_window( double[] x, int flt_type, int dt1, int dt2 )
  {
    int    n=dt2-dt1;
    double sc,w,t;

    switch( flt_type )
    {
      case 1:
      {         //cosine taper on the first and last 10%
        // With n=100 the first and last 10 samples are tapered, weights rising from 0 at the ends
        // along half a sine period; if n<10, n1 is 0 and nothing changes.
        int   n1=n/10;
        sc=PAI/n1;
        t=-PAID2;
        for( int i=0,i1=dt1,i2=dt2-1; i<n1; i++,i1++,i2--,t=t+sc ){
          w = (Math.sin(t)+1.)/2.;
          x[i1] = x[i1]*w;
          x[i2] = x[i2]*w;
        }
        break;
      }
      case 2:
      {         //HAN
        // t sweeps from 0 to just under 2π over the n samples, so the weight starts at 0 and peaks
        // at 1 mid-window.
        sc=2.*PAI/n;
        t=0.;
        for( int i=dt1; i<dt2; i++,t=t+sc ){
          w = (1. - Math.cos(t))/2.;
          x[i] = x[i]*w;
        }
        break;
      }
      case 3:
      {         //HAM
        sc=2.*PAI/n;
        t=0.;
        for( int i=dt1; i<dt2; i++,t=t+sc ){
          // Same sweep as case 2, but the weight runs between 0.08 and 1 instead of reaching 0.
          w = 0.54 - 0.46*Math.cos(t);
          x[i] = x[i]*w;
        }
        break;
      }
    }
  }

  /**
   * Section coefficient tables indexed [pow][j]: row pow holds pow+1 sections, where _Q supplies
   * qqc and _f supplies the cutoff scale ffc; cells beyond a row's sections are 0.
   */
  double[][]  bat_Q = { { 0.7071,     0.,     0.,     0. },
                        { 1.3066, 0.5412,      0.,     0. },
                        { 1.9319, 0.7071,  0.5176,     0. },
                        { 2.5629, 0.8999,  0.6013,  0.5097 }};
  double[][]  bat_f = { { 1.,     0.,        0.,     0. },
                        { 1.,     1.,        0.,     0. },
                        { 1.,     1.,        1.,     0. },
                        { 1.,     1.,        1.,     1. }};
  double[][]  bes_Q = { { 0.5774,         0.,     0.,     0. },
                        { 0.5219,      0.8055,    0.,     0. },
                        { 0.5103,      0.6112, 1.023,     0. },
                        { 0.506,       0.5596, 0.7109, 1.2257  }};
  double[][]  bes_f = { { 1.,     0.,     0.,     0. },
                        { 1.,     1.,     0.,     0. },
                        { 1.,     1.,     1.,     0. },
                        { 1.,     1.,     1.,     1. }};
  double[][]  chv_Q = { { 0.9565,     0.,      0.,      0. },
                        { 3.5591, 0.7845,      0.,      0. },
                        { 8.0038, 2.198, 0.7609,      0. },
                        { 14.2397, 4.2661, 1.9565, 0.7531 }};
  double[][]  chv_f = { { 1.05,   0.,        0.,     0. },
                        { 0.9932, 0.5286,    0.,     0. },
                        { 0.9954, 0.7468, 0.3531,    0. },
                        { 0.9971, 0.8561, 0.5838, 0.2651 }};

  /**
   * Response types for lpf_b and hpf_b: values below F_TYPE_ONLYAMP pick a table pair and yield a
   * phase, while F_TYPE_ONLYAMP gives a zero-phase magnitude-only response.
   */
  public  static final int F_TYPE_BATAWARSE=1;
  public  static final int F_TYPE_BESSEL   =2;
  public  static final int F_TYPE_CHEVISHEF=3;
  public  static final int F_TYPE_ONLYAMP  =4;

  /**
   * Transform buffers of size filterN, reallocated only when a longer padded length is needed.
   */
  private double[]      real;
  private double[]     image;
  private int           filterN=0;
  /**
   * Parameters of the previous filter_b call; a change in any of them forces both response tables
   * to be rebuilt, and last_type=99 forces it on the first call.
   */
  private int           last_nod=0;
  private int           last_type=99;
  private double        last_fnyq=0.;

  private double[]   hpf_rw;
  private double[]   hpf_iw;

  /**
   * Filters nod samples of wave1 into wave2 and returns nod; fh>0 enables the low-pass at fh and
   * fl>0 the high-pass at fl, with pow and type passed to both.
   */
  public int filter_b( double[] wave1, double[] wave2, int nod, double fnyq, int type, double fl, double fh, int pow )
  {
//  fnyqは、サンプリング周波数ではなくナイキスト周波数
    boolean     isInit=false;

    if( debugFrame.isLevelHigher(2) )
    {
      debugFrame.append("### filter_b() ###\n");
      debugFrame.append("nod="+nod+", nyq="+fnyq+", lcf="+fl+", hcf="+fh+"\n");
    }
    if( debugFrame.isLevelHigher(5) )
    {
      for( int i=0; i<nod; i++ ) debugFrame.append("   "+i+":  "+df1.format(wave1[i])+"\n");
    }

    // Pads up to the next power of two at or above nod: 1000 gives 1024, while 1024 stays 1024.
    int l=inv2pow( nod );
    int nod1=ipow2( l );
    if( nod1<nod )
    {
      nod1=ipow2(l+1);
    }
    int n2=nod1/2;

    // dt is the sample interval and df the bin spacing; since dt*df equals 1/nod1, scaling by dt
    // after the forward transform and by df after the inverse restores the input amplitude.
    double dt=.5/fnyq;
    double df=fnyq/n2;

    if( nod1> filterN )
    {
              real=new double[nod1];
             image=new double[nod1];
      filterN=nod1;
    }

    // The mean is removed, so the output has no DC offset; the padded tail is cleared explicitly
    // because the buffers are reused.
    double  avr=0.; for( int i=0; i<nod; i++ ) avr+=wave1[i]; avr/=nod;
    for( int i=0;   i<nod;  i++ ){ real[i]=wave1[i]-avr; image[i]=0.; }
    for( int i=nod; i<nod1; i++ ){ real[i]=0.;           image[i]=0.; }

    // Window type 1, the same value as F_TYPE_BATAWARSE, tapers the first and last 10% of the real
    // samples, not the padding.
    time_window( real, F_TYPE_BATAWARSE, 0, nod );
    fft( real, image, nod1, -1. );
    image[0]=0.;
    for( int i=0; i<nod1; i++ ){ real[i]*=dt; image[i]*=dt; }

    // isInit is only a hint; each filter also rebuilds its table when its own size, stage count or
    // cutoff changed.
    if( last_nod!=nod1 ) isInit=true;
    if( last_type!=type ) isInit=true;
    if( last_fnyq!=fnyq ) isInit=true;

    // Resetting the remembered pow to -1 when a side is off makes that side rebuild its table when
    // next enabled.
    if( fh>0. ) lpf_b( real, image, nod1, fh, fnyq, pow, isInit, type ); else lpf_mem_pow=-1;
    if( fl>0. ) hpf_b( real, image, nod1, fl, fnyq, pow, isInit, type ); else hpf_mem_pow=-1;

    fft( real, image, nod1, 1. );

    if( debugFrame.isLevelHigher(3) ) debugFrame.append("### OUT ###\n");
    // Only the first nod samples are copied out; the padded tail and the imaginary parts are
    // dropped.
    for( int i=0; i<nod; i++ )
    {
      wave2[i] = real[i]*df;
      if( debugFrame.isLevelHigher(3) ) debugFrame.append("   "+i+":  "+df1.format(wave2[i])+"\n");
    }

    last_nod=nod1;
    last_type=type;
    last_fnyq=fnyq;
    return nod;
  }

  private int       hpf_dim=0;
  private int       hpf_mem_pow=-1;
  private double    hpf_mem_fc=0.;
  private double[]  lpf_rw;
  private double[]  lpf_iw;

  private void hpf_b( double[] real, double[] image, int n, double fc, double fnyq, int pow, boolean init, int type )
  {
    // pow becomes the table row, one less than the section count: pow=4 gives row 1 and two
    // sections, and the table types need a row of 0 to 3, which means pow 2 to 9.
    pow=(pow/2)-1;
    int n2=n/2, size=n2+1;
    double  df=fnyq/n2;
    double  ffc=0, qqc=0;
    if( debugFrame.isLevelHigher(2) ) debugFrame.append("hpf_b(): n="+n+", fc="+fc+", fnyq="+fnyq+"\n");

    // The tables hold bins 0..n2 and only grow.
    if( size > hpf_dim )
    {
                 hpf_rw=new double[size];
                 hpf_iw=new double[size];
       hpf_dim=size;
       init=true;
    }
    if( pow!=hpf_mem_pow  ) init=true;
    // A cutoff change of up to 0.001 reuses the old table.
    if( Math.abs(fc-hpf_mem_fc)>.001  ) init=true;

    if( init )
    {
      if( debugFrame.isLevelHigher(2) ) debugFrame.append("      change parameter\n");
      double  f=0.;
      for( int i=0; i<=n2; i++,f+=df )
      {
        double  amp=1., phase=0., u, tmp1, tmp2, a, delta;
        if( type<F_TYPE_ONLYAMP )
        {
          for( int j=0; j<=pow; j++ )
          {
            // At f=0 the gain is forced to 0 to avoid dividing by f, with a phase of π per
            // section.
            if( i==0 )
            {
              a=0.; delta=PAI;
            }
            else
            {
              switch( type )
              {
                case    F_TYPE_BATAWARSE      :
                        ffc=bat_f[pow][j]; qqc=bat_Q[pow][j]; break;
                case    F_TYPE_BESSEL    :
                        ffc=bes_f[pow][j]; qqc=bes_Q[pow][j]; break;
                case    F_TYPE_CHEVISHEF :
                        ffc=chv_f[pow][j]; qqc=chv_Q[pow][j]; break;
              }
              // Each section gains 1/sqrt((1-u²)²+(u/qqc)²) with u=fc/(ffc·f); at f=fc·ffc, u is 1
              // and the gain is qqc. Section gains multiply and their phases add.
              u=fc/ffc/f;
              tmp1=1.-u*u;
              tmp2=u/qqc;
              a=1./Math.sqrt( tmp1*tmp1+tmp2*tmp2 );
              delta=Math.atan2( tmp2, tmp1 );
            }
            amp*=a;
            phase+=delta;
          }
          hpf_rw[i]=amp*Math.cos(phase);
          hpf_iw[i]=amp*Math.sin(phase);
        }
        else{            //F_TYPE_ONLYAMP
          // Each of the pow+1 factors is 1/sqrt(1+(fc/f)^4), so at f=fc the gain is
          // (1/√2)^(pow+1), which is 0.5 for two factors; at f=0, fc/f is infinite and the gain is
          // 0.
          u=fc/f;
          tmp1=1./Math.sqrt( 1.+u*u*u*u );
          for( int j=0; j<=pow; j++ ) amp*=tmp1;
          hpf_rw[i]=amp; hpf_iw[i]=0.;
        }
      }
      hpf_mem_pow=pow; hpf_mem_fc=fc;
    }

    double  tmp1,tmp2;
    for( int i=0; i<=n2; i++ )
    {
      tmp1=real[i]*hpf_rw[i]-image[i]*hpf_iw[i];
      tmp2=image[i]*hpf_rw[i]+real[i]*hpf_iw[i];
      real[i]=tmp1;
      image[i]=tmp2;
    }
    // Bins above n2 are negative frequencies: bin i uses the conjugate response of bin n-i (for
    // n=8, 7 maps to 1 and 5 to 3), keeping the spectrum conjugate-symmetric so the inverse stays
    // real.
    for( int i=n-1,i1=1; i>n2; i--,i1++ )
    {
      tmp1=real[i]*hpf_rw[i1]+image[i]*hpf_iw[i1];
      tmp2=image[i]*hpf_rw[i1]-real[i]*hpf_iw[i1];
      real[i]=tmp1;
      image[i]=tmp2;
    }
  }

  private int       lpf_dim=0;
  private int       lpf_mem_pow=-1;
  private double    lpf_mem_fc=0.;

  private void lpf_b( double[] real, double[] image, int n, double fc, double fnyq, int pow, boolean init, int type )
  {
    // Same row and section rule as hpf_b; no f=0 case is needed, since u=0 gives gain 1 and phase
    // 0.
    pow=(pow/2)-1;
    int n2=n/2, size=n2+1;
    double  df=fnyq/n2;
    double  ffc=0, qqc=0;
    if( debugFrame.isLevelHigher(2) ) debugFrame.append("lpf_b(): n="+n+", fc="+fc+", fnyq="+fnyq+"\n");

    if( size > lpf_dim )
    {
                 lpf_rw=new double[size];
                 lpf_iw=new double[size];
       lpf_dim=size;
       init=true;
    }
    if( pow!=lpf_mem_pow  ) init=true;
    if( Math.abs(fc-lpf_mem_fc)>.001  ) init=true;

    if( init )
    {
      if( debugFrame.isLevelHigher(2) ) debugFrame.append("      change parameter\n");
      double  f=0.;
      for( int i=0; i<=n2; i++,f+=df )
      {
        double  amp=1., phase=0., u, tmp1, tmp2, a, delta;
        if( type<F_TYPE_ONLYAMP )
        {          //LPF
          for( int j=0; j<=pow; j++ )
          {
            switch( type )
            {
              case  F_TYPE_BATAWARSE      :
                    ffc=bat_f[pow][j]; qqc=bat_Q[pow][j]; break;
              case  F_TYPE_BESSEL    :
                    ffc=bes_f[pow][j]; qqc=bes_Q[pow][j]; break;
              case  F_TYPE_CHEVISHEF :
                    ffc=chv_f[pow][j]; qqc=chv_Q[pow][j]; break;
            }
            // The phase uses -tmp2, so it lags as frequency rises, opposite in sign to hpf_b.
            u=f/(fc*ffc);
            tmp1=1.-u*u;
            tmp2=u/qqc;
            a=1./Math.sqrt( tmp1*tmp1+tmp2*tmp2 );
            delta=Math.atan2( -tmp2, tmp1 );
            amp*=a;
            phase+=delta;
          }
          lpf_rw[i]=amp*Math.cos(phase);
          lpf_iw[i]=amp*Math.sin(phase);
        }
        else{            //F_TYPE_ONLYAMP
          // The magnitude is 1 at f=0, (1/√2)^(pow+1) at f=fc, and falls toward 0 above fc.
          u=f/fc;
          tmp1=1./Math.sqrt( 1.+u*u*u*u );
          for( int j=0; j<=pow; j++ ) amp*=tmp1;
          lpf_rw[i]=amp; lpf_iw[i]=0.;
        }
      }
      lpf_mem_pow=pow; lpf_mem_fc=fc;
    }

    double  tmp1,tmp2;
    for( int i=0; i<=n2; i++ )
    {
      tmp1=real[i]*lpf_rw[i]-image[i]*lpf_iw[i];
      tmp2=image[i]*lpf_rw[i]+real[i]*lpf_iw[i];
      real[i]=tmp1;
      image[i]=tmp2;
    }
    // Negative-frequency bins take the conjugate response, as in hpf_b.
    for( int i=n-1,i1=1; i>n2; i--,i1++ )
    {
      tmp1=real[i]*lpf_rw[i1]+image[i]*lpf_iw[i1];
      tmp2=image[i]*lpf_rw[i1]-real[i]*lpf_iw[i1];
      real[i]=tmp1;
      image[i]=tmp2;
    }
  }

  /**
   * Forward half of filter_b for a caller-chosen n, returning the bin spacing 1/(n·dt): dt=0.01
   * and n=1024 give about 0.0977. real and image must hold n values, and fft transforms only the
   * largest power-of-two prefix.
   */
  public double fourier( double[] wave, int nr, double dt, double[] real, double[] image, int n )
  {
    double avr=0.; for( int i=0; i<nr; i++ ) avr+=wave[i]; avr/=nr;
    for( int i=0;  i<nr; i++ ){ real[i] = wave[i]-avr; image[i]=0.; }      // ゼロパディング
    for( int i=nr; i<n;  i++ ){ real[i] = 0.;          image[i]=0.; }

    time_window( real, F_TYPE_BATAWARSE, 0, nr );                                      // 時間域窓
    fft( real, image, n, -1. );
    image[0]=0.;
    int    n2=n/2;

    double fnq=0.5/dt, df=fnq/n2;                               // f軸
    for( int i=0;  i<n; i++ ){ real[i] *= dt; image[i] *= dt; }

    return df;
  }

  /**
   * Inverse of fourier: applying df here after dt there scales by 1/n overall; only the first nw
   * real values are copied out, and the return value is n/2.
   */
  public int r_fourier( double[] real, double[] image, int n, double df, double[] wave, int nw )
  {
    fft( real, image, n, 1. );
    int    n2=n/2;
    for( int i=0; i<nw; i++ ) wave[i]=real[i]*df;
    return n2;
  }
}
