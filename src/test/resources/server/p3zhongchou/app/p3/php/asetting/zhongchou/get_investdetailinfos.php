[{"user_zhixin":"wang5","user_nickname":"小王","invest_money":"1000","invest_style":"余额","invest_addtime":"2024-05-01","invest_paytime":"","order_yes":"yes","msg_TV":"","this_id":""}]
