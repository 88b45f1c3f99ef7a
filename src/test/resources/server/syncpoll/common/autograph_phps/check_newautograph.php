[{"res_str":"yes","aid":"41","gmid":"3","autographaddtime":"1700000100","groupname":"Club","autographtimes":"2"}]
