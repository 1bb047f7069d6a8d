/*
 * Stores one WIN-format channel as integer samples covering a fixed number of seconds, with one
 * flag per second telling whether that second was received. The arrays are sized by the
 * constructor or createArrays. Reading then goes second by second: clearReadFlag, then either
 * addData for a received block or checkAddSec to step over a missing second. After loading,
 * normalize removes the mean and zeroes the gaps, and calculate_rms builds a smoothed amplitude
 * envelope from the normalized samples.
 */
package ixmeDex;

import java.util.Calendar;

import javax.swing.JOptionPane;

public class WinCh {
    public int chCode; // chCode of WIN format
    protected String stName;
    protected String component;	// UD, NS, EW
    protected String channelName;
    public int polality = 1;
    private int sampling;		// Hz

    public Calendar startCalendar; // commonly used
    /**
     * Write cursor in samples; addData and checkAddSec advance it and bound every later loop over
     * data.
     */
    protected int length;		// = lengthInSec * sampling
    /**
     * Write cursor in seconds, also the next index into exist.
     */
    protected int lengthInSec; //  maximum sec
    protected int maxValueAbs;
    public int average;
    public int[] data = null;
    public boolean[] exist = null; // flag per second
    public float[] rms;
    public int nRms;
    /**
     * Static, so every channel shares one output rate for calculate_rms.
     */
    public static int rmsFreq = 1;
    public boolean rmsAvailable = false;
    public int tmpAmp;		// temporal flag for amp measure
    public double tmpDAmp;

    private boolean readFlag = false;

    private int dataLengthSec = 0;
    public WinCh() {
        lengthInSec = 0;
        length = 0;
        maxValueAbs = 0;
        tmpAmp = 1;
        readFlag = false;
    }

    /**
     * With lensec of zero or less the arrays stay null until createArrays is called; start must be
     * non-null.
     */
    public WinCh(int code, int samp, int lensec, Calendar start) {
        chCode = code;
        setSampling(samp);
        lengthInSec = 0;
        length = 0;
        maxValueAbs = 0;
        tmpAmp = 1;
        readFlag = false;
        // Sampling is set first because it sizes data, for example 100 Hz for 60 s gives 6000 ints
        // and 60 flags.
        if (lensec > 0) {
            data = new int[getSampling() * lensec];
            exist = new boolean[lensec];
            dataLengthSec = lensec;
            for (int i = 0; i < dataLengthSec; i++) {
                exist[i] = false;
            }
        }
        startCalendar = (Calendar) start.clone();
    }

    public int getDataLengthSec() {
        return dataLengthSec;
    }

    public void createArrays(int lensec) {
        data = new int[getSampling() * lensec];
        exist = new boolean[lensec];
        dataLengthSec = lensec;
        for (int i = 0; i < dataLengthSec; i++) {
            exist[i] = false;
        }
    }

    public boolean equals(int code) {
        if (code == chCode) {
            return true;
        }
        return false;
    }

    public boolean equals(String name) {
        return name.equals(channelName);
    }

    public boolean equals(String stName, String comp) {
        if (stName.equals(this.stName)) {
            // A null component matches any component of the station.
            if (comp == null) {
                return true;
            }
            return component.equals(comp);
        }
        return false;
    }

    /**
     * Missing parts become "****" or "*", so the name is always station_component, for example
     * "ABC_U".
     */
    public void setChannelName(String stname, String compo) {
        if (stname != null) {
            setStName(new String(stname));
        } else {
            setStName(new String("****"));
        }
        if (compo != null) {
            component = new String(compo);
        } else {
            component = new String("*");
        }
        channelName = new String(getStName() + "_" + component);
    }

    // You can input full channel name without station name
    public void setChannelName(String name) {
        channelName = new String(name);
    }

    public DataRoot.Component getComponentEnum() {
        DataRoot.Component icompo = DataRoot.Component.NULL;
        if (component == null) { return icompo; }
        // Only the first letter counts and the three groups share none, so at most one test
        // matches, for example "Z" maps to UD and "X" to EW; any other letter leaves NULL.
        if (component.startsWith("U") || component.startsWith("Z") || component.startsWith("V")) { icompo = DataRoot.Component.UD; }
        if (component.startsWith("N") || component.startsWith("Y")) { icompo = DataRoot.Component.NS; }
        if (component.startsWith("E") || component.startsWith("X")) { icompo = DataRoot.Component.EW; }
        return icompo;
    }
    /**
     * Maps UD, NS and EW to 0, 1 and 2, and anything else to -1.
     */
    public int getComponentInt() {
        int i=-1;
        DataRoot.Component comp = getComponentEnum();
        if ( comp == DataRoot.Component.UD ) { i= 0; }
        else if ( comp == DataRoot.Component.NS ) { i= 1; }
        else if ( comp == DataRoot.Component.EW ) { i= 2; }
        return i;
    }

    // add data
    public int addData(int[] values, int size) {
        // Each call counts as exactly one second, whatever size is. If either check fails, a
        // dialog is shown and -1 is returned. Samples already copied stay in data, but length and
        // lengthInSec are not advanced.
        int j = length;
        int i = 0;
        for (i = 0; i < size; i++) {
            if (j >= data.length) {
                JOptionPane.showMessageDialog(null, "data length exceeds data size at chCode "
                        + Integer.toHexString(chCode) + " at lengthInSec " + lengthInSec
                        + ",  channel Name " + channelName
                        + "\narray size = " + data.length + ",  writing j=" + j + "/ i=" + i,
                        "WinCh.addData()", JOptionPane.ERROR_MESSAGE);
                return -1;
            }
            data[j++] = values[i];
        }
        if (lengthInSec >= exist.length) {
            JOptionPane.showMessageDialog(null, "lengthInSec exceeds data size at chCode "
                    + Integer.toHexString(chCode) + " at lengthInSec " + lengthInSec
                    + ",  channel Name " + channelName
                    + "\nsize of exist[] = " + exist.length,
                    "WinCh.addData()", JOptionPane.ERROR_MESSAGE);
            return -1;
        }
        exist[lengthInSec] = true;
        length += size;
        lengthInSec++;
        readFlag = true;
        return 0;
    }

    public void clearReadFlag() {
        readFlag = false;
    }

    public void setReadFlag() {
        readFlag = true;
    }

    /**
     * Only acts when no addData ran since clearReadFlag. It then records one absent second and
     * advances length by a full second of samples, as long as room remains. Setting readFlag keeps
     * a second call in the same second from adding more.
     */
    public void checkAddSec() {
        if (!readFlag) {
            if (dataLengthSec > lengthInSec) {
                exist[lengthInSec] = false;
                lengthInSec++;
                length += getSampling();
            }
            readFlag = true;
        }
    }

    public boolean isReadFlag() {
        return readFlag;
    }

    // subtract the average value and get maxValueAbs
    public void normalize() {
        int imax = 0;
        int imin = 0;
        double avr = 0.;
        int n = 0;
        // Mean and extremes use only samples in received seconds, so gaps do not bias them.
        for (int i = 0; i < length; i++) {
            int isec = i / getSampling();
            if (exist[isec]) {
                if (n == 0) {
                    imin = imax = data[i];
                    avr = data[i];
                } else {
                    if (data[i] > imax) {
                        imax = data[i];
                    }
                    if (data[i] < imin) {
                        imin = data[i];
                    }
                    avr += data[i];
                }
                n++;
            }
        }
        avr /= n;
        // The double result is truncated back to int, so imax and imin become distances from the
        // mean. For example, 10, 20 and 30 give a mean of 20 and both distances of 10, so
        // maxValueAbs is 10.
        imax -= avr;
        imin = (int) (avr - imin);
        if (imin > imax) {
            imax = imin;
        }
        maxValueAbs = imax;
        average = (int) avr;
        // The truncated mean is subtracted, turning 10, 20, 30 into -10, 0, 10. Absent seconds are
        // forced to zero.
        for (int i = 0; i < length; i++) {
            int isec = i / getSampling();
            if (exist[isec]) {
                data[i] -= average;
            } else {
                data[i] = 0;
            }
        }
    }

    public int getLengthInSec() { return lengthInSec; }
    public int getLength() { return length; }

    // weighted RMS over a window of +-len samples, rmsFreq values per second
    public void calculate_rms() {
        // Returns at once when rmsAvailable is already true; this method never sets the flag.
        if (rmsAvailable == true) { return; }
        int m = lengthInSec * rmsFreq;
        rms = new float[m];
        // The window step is len samples; for example, 100 Hz with rmsFreq 1 gives len 100, one
        // value per second and a 201-sample window centred on j.
        int len = getSampling() / rmsFreq;
        int ii = 0;
        for (int j = 0; j < length; j += len) {
            rms[ii] = 0;
            int num = 0;
            for (int k = -len; k <= len; k++) {
                int jk = j + k;
                if (jk < 0 || jk >= length) {
                } else {
                    int ie = jk / getSampling();
                    if (exist[ie]) {
                        // The triangular weight 1-|k|/len is 1 at the centre and 0 at the window
                        // edges. Samples outside the data or in absent seconds are skipped and not
                        // counted in num.
                        rms[ii] += (float) ((float) data[jk] * data[jk] * (1.0 - Math.abs(k) / (double) len));
                        num++;
                    }
                }
            }
            // The triangle weights average about one half, so doubling before the square root
            // brings the mean square back to roughly full scale. An output with no usable samples
            // stays 0.
            if (num > 0) { rms[ii] = (float) Math.sqrt(rms[ii] * 2. / num); }
            ii++;
            // Stops after m outputs, one per rms slot across the filled seconds.
            if (ii >= m) { break; }
        }
    }

    public void reversePolality() {
        for (int j = 0; j < length; j++) {
            // The product is computed in double and narrowed back to int by the compound
            // assignment.
            data[j] *= -1.0;
        }
    }

    public int getChCode() { return chCode; }
    public String getChannelName() { return channelName; }
    public String getComponent() { return component; }
    public Calendar getStartCalendar() { return startCalendar; }

    public boolean isStation(String st) {
        if (stName == null) { return false; }
        return stName.equals(st);
    }

    public boolean isComponent(String st) { return component.startsWith(st); }

    /**
     * Start time of the first sample, in epoch milliseconds.
     */
    public long getTopMilliSec() { return startCalendar.getTimeInMillis(); }

    public void setStName(String stName) {
    	this.stName = stName; 
    }
    
    public String getStName() {
    	return stName;
    }

    public int getSampling() {
    	return sampling;
    }

    public void setSampling(int sampling) {
    	this.sampling = sampling;
    }

}
