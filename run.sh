#!/bin/bash
# The start: ./run.sh [step ...]   steps: "tap <id-name|visible text>", "type <id-name> <text>", "back", "wait"
# Builds if needed, starts the stand-in server and MainActivity in Robolectric, performs the steps,
# prints the top activity, the visible texts, a showing dialog's texts and a new toast after each,
# and saves target/run/NN.png.
cd "$(dirname "$0")"
mkdir -p target/run
rm -f target/run/*.png
printf '%s\n' "$@" > target/run/steps.txt
mvn -B -q test -Dtest=RunDriver -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true \
  -Dsurefire.useFile=false 2>&1 | grep -E '^(===|    texts:|    dialog:|    toast:|step failed|unknown step)|ERROR|FAIL' 
