#!/bin/sh
# Job script of the PBS and SGE agents (their PBSscriptFile setting). qsub passes the job's
# EPLUS_JOB_HOME, EPLUS_JOB_ID, WEATHER_DIR, WEATHER_FILE, RVI_FILE and KEEP_RESULTS. It runs the
# engine ($EPLUS_EXE, or energyplus on the PATH) in the job folder, which holds in.idf, and marks
# the job done with job.done!.
cd "$EPLUS_JOB_HOME/$EPLUS_JOB_ID" || exit 1
cp "$WEATHER_DIR/$WEATHER_FILE" . 2>/dev/null
cp "$RVI_FILE" . 2>/dev/null
"${EPLUS_EXE:-energyplus}" > console.log 2>&1
touch job.done!
