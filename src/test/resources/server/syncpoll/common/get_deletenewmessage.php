[{"msgtype":"relation","data":[{"rid":"7"}]}]
