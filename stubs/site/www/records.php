<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>就诊记录</title></head>
<body><h1>就诊记录</h1><p>您暂无就诊记录。</p></body></html>
