#!/bin/sh
# "Start the program": starts the backend replacement, launches the launcher activity under
# Robolectric (NATIVE graphics), prints the view tree and writes screenshots to target/launch/.
# Steps (README "Start the program"): -Dlaunch.steps="click:ID;type:ID=TEXT;..." or -Dlaunch.follow=FILE
cd "$(dirname "$0")" && exec mvn -B -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false "$@"
