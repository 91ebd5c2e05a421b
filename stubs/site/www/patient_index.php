<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>首页</title></head>
<body><h1>首页</h1><p>欢迎使用掌上医院：预约挂号、查看报告、在线咨询。</p></body></html>
