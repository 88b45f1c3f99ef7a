[{"account_integration":"350","account_num":"12.5"}]
