[{"parkingtime_str":"2小时","parkingmoney_str":"10元"}]
