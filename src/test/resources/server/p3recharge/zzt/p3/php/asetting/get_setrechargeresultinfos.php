[{"user_registmobile":"13800000000","user_nickname":"小王","account_num":"12.5","account_integration":"350","zhongchou_qualification":"no"}]
