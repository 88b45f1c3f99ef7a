[{"status":"success","trade_no":"T100"}]
