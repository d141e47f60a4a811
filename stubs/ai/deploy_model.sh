#!/bin/sh
# Stand-in for the ai service's model deployment script (ai.model.script.file), run by AiTrainResultServiceImpl
# after a training result is saved:  deploy_model.sh <programDir> <trainId> <weightPath> <labelPath>
# It puts that model in service: copies it to <programDir>/current/, where the prediction stand-in
# (AiPredictStubController in the stub server, setting stubs.ai.model-file) reads it on each prediction.
set -e
[ $# -ge 4 ] || { echo "usage: $0 programDir trainId weightPath labelPath" >&2; exit 2; }
mkdir -p "$1/current"
cp "$3" "$1/current/weights.json.tmp" && mv "$1/current/weights.json.tmp" "$1/current/weights.json"
cp "$4" "$1/current/labels.txt"
echo "$2" > "$1/current/train_id"
echo "model of training $2 deployed to $1/current"
