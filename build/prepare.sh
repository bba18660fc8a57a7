#!/bin/bash
# Build steps Maven has no plugin for: unpack the AARs onto the class path, make R with aapt,
# build the native engine stand-in (stubs/native) and the stand-in servers' TLS key store.
# Usage: build/prepare.sh TARGET_DIR JAVA_HOME
set -euo pipefail
T=$1; JH=$2
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar" "$T/test-aar-classes" "$T/generated-sources/r" "$T/native" \
         "$T/test-classes/com/android/tools"

unpack() { # aar dir, classes dir
  local a n
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    n=$(basename "$a" .aar)
    if [ ! -d "$T/aar/$n" ] || [ "$a" -nt "$T/aar/$n" ]; then
      rm -rf "$T/aar/$n"; unzip -qo "$a" -d "$T/aar/$n"
      for j in "$T/aar/$n"/classes.jar "$T/aar/$n"/libs/*.jar; do
        if [ -e "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; fi
      done
    fi
  done
}
unpack "$T/aars" "$T/classes"
unpack "$T/test-aars" "$T/test-aar-classes"

# R for the app and for every AAR that brings resources
RES=(); PKGS=()
for d in "$T"/aar/*/; do
  n=$(basename "$d")
  [ -f "$T/aars/$n.aar" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
aapt package -f -m --auto-add-overlay -I "$FW" -M src/main/AndroidManifest.xml "${ASSETS[@]}" \
  -S src/main/res "${RES[@]}" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"

# native engine stand-in: one library for each stubs/native/<name>.c
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -Wall -I"$JH/include" -I"$JH/include/linux" -o "$T/native/lib$n.so" "$c" -lpthread
done

# TLS key store of the search stand-in (trusted by the tests' JVM through javax.net.ssl.trustStore)
if [ ! -f "$T/stub-tls.p12" ]; then
  "$JH/bin/keytool" -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 \
    -keystore "$T/stub-tls.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
fi
