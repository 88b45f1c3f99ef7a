[{"screenlock_zzt":true,"screenlock_pwd":"","unlock_maxtesttimes":5,"passwordtest_times":0}]
