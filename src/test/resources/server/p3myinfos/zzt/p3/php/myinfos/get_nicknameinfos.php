[{"user_nickname":"小王"}]
