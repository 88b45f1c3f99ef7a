[{"user_zhixin":"wang5","user_nickname":"小王","user_registmobile":"13800000000"}]
