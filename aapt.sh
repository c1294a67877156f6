#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aars, puts its classes in target/classes, and makes R
# and the resource table (target/app.ap_) with aapt from the app's and the AARs' resources.
# $1: the framework resources to link against.
set -e
top=$(pwd)
mkdir -p target/classes target/generated-sources/r
res=()
pkgs=()
cd target/aars
for aar in *.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir "$dir"
    (cd "$dir" && jar xf "../$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$top/target/classes" && jar xf "$top/target/aars/$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then res+=(-S "target/aars/$dir/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
cd "$top"
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$1" -F target/app.ap_
