[{"account_num":"1200","order_yes":"yes","msg_TV":"","list_id":""}]
