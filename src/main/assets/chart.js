// 均价走势折线图，mchart.html 和 chart4large.html 共用：pad 为左、右、上、下留白，showValues 时在点上标出价格
function drawChart(prices, times, max, min, step, width, height, pad, fontSize, radius, showValues) {
    var canvas = document.getElementById('chart');
    canvas.width = width;
    canvas.height = height;
    var ctx = canvas.getContext('2d');
    var n = 0;
    while (prices[n] !== undefined) {
        n++;
    }
    var w = width - pad[0] - pad[1], h = height - pad[2] - pad[3];
    function x(i) {
        return pad[0] + 12 + (n > 1 ? i * (w - 24) / (n - 1) : (w - 24) / 2);
    }
    function y(v) {
        return pad[2] + (max > min ? (max - v) * h / (max - min) : h / 2);
    }
    ctx.font = fontSize + 'px sans-serif';
    ctx.strokeStyle = '#ddd';
    ctx.fillStyle = '#888';
    ctx.textAlign = 'right';
    for (var v = min; v <= max; v += step) {
        ctx.beginPath();
        ctx.moveTo(pad[0], y(v));
        ctx.lineTo(width - pad[1], y(v));
        ctx.stroke();
        ctx.fillText(v, pad[0] - 4, y(v) + 4);
        if (step <= 0) {
            break;
        }
    }
    ctx.textAlign = 'center';
    for (var i = 0; i < n; i++) {
        var lines = String(times[i]).split('\n');
        for (var j = 0; j < lines.length; j++) {
            ctx.fillText(lines[j], x(i), pad[2] + h + 14 + j * 12);
        }
    }
    ctx.strokeStyle = '#3f8fd2';
    ctx.lineWidth = 2;
    ctx.beginPath();
    for (var i = 0; i < n; i++) {
        if (i == 0) {
            ctx.moveTo(x(i), y(Number(prices[i])));
        } else {
            ctx.lineTo(x(i), y(Number(prices[i])));
        }
    }
    ctx.stroke();
    ctx.fillStyle = '#3f8fd2';
    for (var i = 0; i < n; i++) {
        ctx.beginPath();
        ctx.arc(x(i), y(Number(prices[i])), radius, 0, 2 * Math.PI);
        ctx.fill();
        if (showValues) {
            ctx.fillText(prices[i], x(i), y(Number(prices[i])) - 8);
        }
    }
}
