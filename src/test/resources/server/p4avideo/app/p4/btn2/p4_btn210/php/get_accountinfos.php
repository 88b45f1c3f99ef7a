[{"price_str":"2 yuan","account_str":"0.5 yuan"}]
