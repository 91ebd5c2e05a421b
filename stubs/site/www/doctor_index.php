<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>首页</title></head>
<body><h1>首页</h1><p>医生工作台：今日门诊与患者消息。</p></body></html>
