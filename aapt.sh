# generate-sources: AAR classes onto the class paths, then R.java and the resource APK from the app's res and every AAR's res.
set -euo pipefail
cd "$(dirname "$0")/target"
S=(); P=()
for a in aar/*/*.aar; do
  d=${a%.aar}; unzip -qo "$a" -d "$d"
  case $a in aar/test/*) out=test-classes;; *) out=classes
    [ -d "$d/res" ] && S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)");;
  esac
  mkdir -p "$out"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay \
  -M ../src/main/AndroidManifest.xml -S ../src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -J generated-sources/r -F resources.ap_
