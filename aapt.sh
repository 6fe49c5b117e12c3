# Build step run by Maven (exec-maven-plugin, generate-sources): unpacks each library AAR that
# maven-dependency-plugin copied into target/aar, puts its classes into target/classes, and runs
# aapt once over the app's and the libraries' resources to make R and target/resources.ap_.
set -e
G=target/generated-sources/r
rm -rf $G && mkdir -p $G target/classes
S= P=
for a in target/aar/*.aar; do
  d=${a%.aar}
  rm -rf $d && unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d target/classes; done
  [ -n "$(ls -A $d/res 2>/dev/null)" ] || continue
  S="$S -S $d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $G -F target/resources.ap_ --extra-packages ${P#:}
