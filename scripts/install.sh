#!/usr/bin/env bash
# Installs what this machine lacks for the build, the tests and the start:
# Debian's aapt with the framework resources (R and the resource table), unzip (AAR unpacking),
# tesseract with English and Chinese data (the server stand-in's OCR) and a CJK font (its PDFs),
# pocketsphinx with its en-us model (the stand-in's speech recognition) and flite (speech for the tests).
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
command -v mvn >/dev/null || need+=(maven)
command -v tesseract >/dev/null || need+=(tesseract-ocr)
[ -f /usr/share/tesseract-ocr/5/tessdata/chi_sim.traineddata ] || need+=(tesseract-ocr-eng tesseract-ocr-chi-sim)
[ -d /usr/share/fonts/truetype/wqy ] || need+=(fonts-wqy-zenhei)
command -v pocketsphinx_continuous >/dev/null || need+=(pocketsphinx pocketsphinx-en-us)
command -v flite >/dev/null || need+=(flite)
if [ ${#need[@]} -gt 0 ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -qq
    apt-get install -y -qq "${need[@]}" >/dev/null
fi
