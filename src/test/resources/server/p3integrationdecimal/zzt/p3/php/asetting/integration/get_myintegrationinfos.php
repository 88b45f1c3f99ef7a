[{"account_integration":"350.5","account_num":"12.5"}]
