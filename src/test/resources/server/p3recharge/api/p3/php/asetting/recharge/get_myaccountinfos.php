[{"account_num":"12.5","account_integration":"350"}]
