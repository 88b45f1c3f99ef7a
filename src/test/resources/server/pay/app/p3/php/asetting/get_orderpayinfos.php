[{"account_numstr":"100.00","order_moneystr":"30.00","account_num":"100","order_money":"30"}]
