/*
 * Holds one seismic station's name and coordinates, its observed picks (P, S, F and maximum
 * amplitude), theoretical times, extra phases and status flags. Each pick is paired with a valid
 * flag that its setter keeps in step: a non-null Calendar is cloned and stored, so later changes
 * to the caller's object do not reach the station. A null argument clears the stored time and
 * drops the flag.
 */
package ixmeDex;

import java.util.Calendar;
import java.util.Vector;

public class StInfo {
	
	//  station information
	public String stName;
	public double latitude, longitude, altitude;
	public double[] rad = new double[3];
	public double[] xyz = new double[3];
	public double[] myu = new double[2];
	public double[] myu2 = new double[2];

	// Observed and theoretical arrival times
	public Calendar arriveP, arriveS;
	public Calendar fTime, maxTime;
	public boolean pValid, sValid, fValid, aValid;
	public boolean theorValid = false;
	public Calendar theorP, theorS;
	public Vector<Calendar> theorX = new Vector<Calendar>(2, 2);
	private boolean isExist;
	public int nx = 0;
	public Vector<Phase> xPhase = new Vector<Phase>(2, 2);
	public int sampling;
	public double kinePerBit;
	public String pol;
	public String qualP, qualS;
	public double maxAmp;
	public double epDistance=-1;
	public double c_tht, s_tht, az;
	public double proj;
	private boolean removed, far;
	public boolean phaseChanged;

	// Constructors
	public StInfo() {
		theorValid = false;
		aValid = false;
		fValid = false;
		sValid = false;
		pValid = false;
		epDistance = -1;
		isExist = false;
	}
 
	public StInfo(String name) {
		stName = new String(name);
		theorValid = false;
		aValid = false;
		fValid = false;
		sValid = false;
		pValid = false;
		epDistance = -1;
		isExist = false;
	}

	public StInfo(String name, double lat, double lon, double alt) {
		stName = new String(name);
		latitude = lat;
		longitude = lon;
		altitude = alt;
		theorValid = false;
		aValid = false;
		fValid = false;
		sValid = false;
		pValid = false;
		epDistance = -1;
		isExist = false;
	}

	public void setLocation(double lat, double lon, double altt) {
		latitude = lat;
		longitude = lon;
		altitude = altt;
	}

	/**
	 * Overloads rather than overrides Object.equals, comparing only the station name; a null name
	 * throws.
	 */
	public boolean equals(String name) {
		return name.equals(stName);
	}

	public void setParrival(Calendar p) {
		// The pValid check guards clear(), since arriveP stays null until a first non-null pick is
		// stored.
		if(p==null) { if(pValid) { arriveP.clear(); pValid = false; }}
		else {
			arriveP = (Calendar)p.clone();
			pValid = true;
		}
	}

	public void setSarrival(Calendar s) {
		if(s==null) { if(sValid) {arriveS.clear(); sValid = false; }}
		else {
			arriveS = (Calendar)s.clone(); 
			sValid = true;
		}
	}
	
	public void setFtime(Calendar f) {
		if(f==null) { if(fValid) { fTime.clear(); fValid = false; }}
		else {
			fTime = (Calendar)f.clone();
			fValid = true;
		}
	}
	
	public void setMaxAmp(Calendar f, double amp) {
		// Clearing also resets maxAmp to zero, so an invalid pick never keeps an old amplitude.
		if(f==null) { if(aValid) { maxAmp = 0.; maxTime.clear();aValid = false; }}
		else {
			maxAmp = amp;
			maxTime = (Calendar)f.clone();
			aValid = true;
		}
	}

	/**
	 * An index below nx replaces that phase; any other index appends at the end. For example, with
	 * nx=1 and index 3 the phase lands at position 1 and nx becomes 2. The time t must be
	 * non-null.
	 */
	public void setXphase(Calendar t, int index) {
		Phase p = new Phase();
		p.onset = (Calendar)t.clone();
		if(nx > index) xPhase.setElementAt(p, index);
		else { 
			xPhase.addElement(p);
			nx++;
		}
	}
	
	/**
	 * Returns the stored Calendar itself, not a copy, and throws when index is not below the
	 * vector size.
	 */
	public Calendar getXphaseCalendar(int index) {
		Phase p = xPhase.elementAt(index);
		return p.onset;
	}
	
	public void setExist(boolean value) {
		isExist = value;
	}
	public boolean isExist() {
		return isExist;
	}
	public void setRemoved(boolean ans) {
		removed = ans;
	}
	public boolean isRemoved() {
		return removed;
	}
	public void setFar(boolean ans) {
		far = ans;
	}
	public boolean isFar() {
		return far;
	}
}
