<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>我的预约</title></head>
<body><h1>我的预约</h1><p>您暂无预约。</p></body></html>
