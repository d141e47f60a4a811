#!/usr/bin/env python3
# Stand-in for the ai service's training program (ai.train.script.file). The ai service's AiTrainTask runs it as
#   train.py <programDir> <trainId> <trainDir> <validDir> <modelDir> <trainId> <categoryNum>
# where trainDir and validDir hold one folder of images per category. It "trains" a small nearest-neighbour
# model on those files (the sha256 of each image, and per category the mean of the images' byte values), over
# a few epochs that each take in more of the training images, and reports back to the ai service as the real
# trainer does: each epoch's training and validation accuracy (/ai_train_process, /ai_train_valid_accuracy)
# and at the end the model files (/ai_train_result). The ai service is at $AI_SERVICE_URL (default
# http://localhost:8101). The model is modelDir/<trainId>/weights.json and labels.txt; stubs/ai/deploy_model.sh
# puts it in service for the prediction stand-in (AiPredictStubController in the stub server).
import hashlib
import json
import math
import os
import sys
import urllib.request

EPOCHS = 3


def feature(path):
    data = open(path, 'rb').read()
    mean = sum(data) / len(data) if data else 0.0
    return hashlib.sha256(data).hexdigest(), mean


def samples(root):
    out = []
    if os.path.isdir(root):
        for label in sorted(os.listdir(root)):
            d = os.path.join(root, label)
            if os.path.isdir(d):
                for f in sorted(os.listdir(d)):
                    if os.path.isfile(os.path.join(d, f)):
                        out.append((label,) + feature(os.path.join(d, f)))
    return out


def build(train):
    hashes, sums = {}, {}
    for label, sha, mean in train:
        hashes[sha] = label
        sums.setdefault(label, []).append(mean)
    return {'hashes': hashes, 'centroids': {k: sum(v) / len(v) for k, v in sums.items()}}


def predict(model, sha, mean):
    if sha in model['hashes']:
        return model['hashes'][sha]
    if not model['centroids']:
        return None
    return min(model['centroids'].items(), key=lambda kv: abs(kv[1] - mean))[0]


def accuracy(model, data):
    if not data:
        return 0.0
    return sum(1 for label, sha, mean in data if predict(model, sha, mean) == label) / len(data)


def report(path, data):
    url = os.environ.get('AI_SERVICE_URL', 'http://localhost:8101') + path
    body = json.dumps({'result': 0, 'data': data}).encode()
    req = urllib.request.Request(url, body, {'Content-Type': 'application/json'})
    with urllib.request.urlopen(req, timeout=10) as res:
        print(path, res.read().decode())


def main(argv):
    if len(argv) < 7:
        print('usage: train.py programDir trainId trainDir validDir modelDir trainId categoryNum', file=sys.stderr)
        return 2
    _, train_id, train_dir, valid_dir, model_dir = argv[:5]
    train, valid = samples(train_dir), samples(valid_dir)
    if not train:
        print('no training data in ' + train_dir, file=sys.stderr)
        return 1
    best, model = 0.0, None
    for epoch in range(1, EPOCHS + 1):
        seen = train[:math.ceil(len(train) * epoch / EPOCHS)]
        model = build(seen)
        train_acc, valid_acc = accuracy(model, train), accuracy(model, valid)
        best = max(best, valid_acc if valid else train_acc)
        print('epoch %d/%d train_accuracy %.4f valid_accuracy %.4f' % (epoch, EPOCHS, train_acc, valid_acc))
        report('/ai_train_process/accept_data', {'id': int(train_id), 'total_epoch': EPOCHS, 'current_epoch': epoch,
                                                  'step': len(seen), 'train_accuracy': train_acc})
        report('/ai_train_valid_accuracy/accept_data', {'id': int(train_id), 'total_epoch': EPOCHS,
                                                         'current_epoch': epoch, 'valid_accuracy': valid_acc})
    out = os.path.join(model_dir, train_id)
    os.makedirs(out, exist_ok=True)
    weight_path, label_path = os.path.join(out, 'weights.json'), os.path.join(out, 'labels.txt')
    with open(weight_path, 'w') as f:
        json.dump(model, f)
    with open(label_path, 'w') as f:
        f.write('\n'.join(sorted(model['centroids'])) + '\n')
    report('/ai_train_result/accept_data', {'id': int(train_id), 'weight_path': weight_path,
                                             'label_path': label_path, 'best_accuracy': best})
    return 0


if __name__ == '__main__':
    sys.exit(main(sys.argv[1:]))
