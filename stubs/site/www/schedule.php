<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>我的排班</title></head>
<body><h1>我的排班</h1><p>本周暂无排班。</p></body></html>
