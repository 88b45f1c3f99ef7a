[{"account_num":"500","order_yes":"yes","msg_TV":"","list_id":"0"}]
