[{"account_numstr":"20.00","order_moneystr":"30.00","account_num":"20","order_money":"30"}]
