peaklist start
mz=531.2577
fragmentation=CID
charge=2
header=Scan 11 (rt=12.5) [run1]
175.1190	120.0
304.1616	880.0
433.2042	1520.0
peaklist end

peaklist start
mz=612.8201
fragmentation=CID
charge=2+
header=Scan 12 (rt=13.1) [run1]
200.1	50.0
300.2	75.0
peaklist end

peaklist start
mz=700.33
charge=3
header=Scan 13 (rt=14.0) [run1]
250.2	10.0
peaklist end
