<!DOCTYPE html>
<html><head><meta charset="utf-8"><title>忘记密码</title></head>
<body><h1>忘记密码</h1><p>请输入注册手机号，我们将通过短信发送重置链接。</p></body></html>
