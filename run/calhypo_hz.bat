#!/bin/sh
# Launcher of the hypocentre program that HYPO runs (the Command option).
# The program is the stand-in stubs/hypo/GHypo.java, built into target/classes.
d=$(dirname "$0")
exec java -cp "$d/../target/classes" hypo.GHypo "$d/etc/st_tmp.dat" < g_hypo.prm > g_hypo.res
