[{"result_str":"yes","order_number":"N900","order_addtime":"2024-01-01","order_paytime":"","order_money":"30.00","order_remark":"Monthly x3","order_result":"unpaid","oid":"900"}]
