[{"account_num":"1200","zhongchou_investtotal":"0"}]
